/*
 * Runs the barber and owner picture flows end to end in Robolectric against the ApiServer held in
 * server, asserting on both the screens and the server's stored records and files. Each test signs
 * in, drives the UI through click, tap, type, choose, popup and pick, and uses waitFor to wait for
 * page changes, uploads and reloads. Phone pictures come from phoneHas, which writes files and
 * inserts their rows into the Media provider registered before each test, so ImageSelectFragment's
 * MediaStore query sees them in insertion order. Picture bytes come from the ApiServer files
 * resources, and served and assertServed compare them with what the image host returns.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.home.SalonAlbumFragment;
import com.melvitia.ibeautystore.saloners.EditSamplesFragment;
import com.melvitia.ibeautystore.saloners.ModiSalonerAbumFirstFragment;
import com.melvitia.ibeautystore.saloners.SalonerAlbumFragment;
import com.melvitia.ibeautystore.saloners.SalonerAlbumPictureFragment;
import com.melvitia.ibeautystore.saloners.SalonerInfoFragment;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.ImageGalleryFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.qiniu.android.storage.Zone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ApiServer;

/** G1–G6 and J3: a barber's works and pictures, uploads to the stand-in, the store album and the head photo. */
public class AlbumsTest extends JobTestBase {
    @Before
    public void mountCardAndMediaStore() {
        // Marks external storage as mounted, so any storage-state check sees the card as present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Routes MediaStore inserts and queries to a new Media instance, so each test starts with
        // no phone pictures.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void portfolioShowsTheAddTileAndTheWorksNewestFirst() throws IOException {
        SalonerAlbumFragment album = portfolio(signInBarber());
        // Cell 0 is the add tile, so cell 1 is the newest work and cell 2 the older one.
        View first = cell(album.getView(), R.id.saloner_pics, 1);
        assertEquals("Tony作品", text(first, R.id.pic_desc));
        assertEquals("1", text(first, R.id.pic_num));
        assertEquals("2", text(cell(album.getView(), R.id.saloner_pics, 2), R.id.pic_num));
        // The work2.png thumbnail URL answers with the same bytes as the resource.
        assertArrayEquals(resource("work2.png"), served("work2.png"));
    }

    @Test
    public void barberWithNoWorksSeesTheAddTileAndAddsAFirstWork() {
        // Signs in as a barber with no works, whose portfolio grid holds only the add tile.
        MainActivity main = (MainActivity) signIn(false, "13900000002", "barber456");
        click(main.getWindow().getDecorView(), R.id.saloner_home_top);
        waitForToast("您还没有上传美发作品");
        // On a grid of one the add tile is cell 0, and it opens the add page.
        click(cell(albums(main, 1).getView(), R.id.saloner_pics, 0), R.id.album_img);
        phoneHas(main, 2);
        click(cell(page(main, EditSamplesFragment.class).getView(), R.id.saloner_pics_grid, 0), R.id.album_img);
        // Row 1 of the source dialog picks from the phone; row 0 starts the camera, as the other
        // tests use it with shoot.
        choose(1);
        pick(main, 2);
        View add = page(main, EditSamplesFragment.class).getView();
        type(add, R.id.sample_desc, "短发");
        tap(add, R.id.title_right_menu_text);
        // The two seeded works have ids 1 and 2, so the new work gets id 3.
        waitFor("first work", () -> sample("3") != null);
        assertEquals("2", sample("3").get("barber_id").getAsString());
        assertEquals(2, sample("3").getAsJsonArray("opus_img").size());
        // A grid of two: the add tile and the new work.
        albums(main, 2);
    }

    @Test
    public void barberAddsAWorkWithTwoCameraShotsAndTwoPhonePictures() throws IOException {
        MainActivity main = signInBarber();
        EditSamplesFragment add = openAddPage(main);
        for (String shot : new String[] {"work1.png", "work2.png"}) {
            // Each camera shot starts again from the add cell, and shoot answers the capture
            // intent that row 0 starts.
            click(cell(add.getView(), R.id.saloner_pics_grid, 0), R.id.album_img);
            choose(0);
            shoot(main, shot);
        }
        phoneHas(main, 2);
        click(cell(add.getView(), R.id.saloner_pics_grid, 0), R.id.album_img);
        choose(1);
        pick(main, 2);
        EditSamplesFragment back = page(main, EditSamplesFragment.class);
        // The grid holds one cell more than the pictures, so 5 means all four arrived.
        waitFor("4 pictures", () -> count(back.getView(), R.id.saloner_pics_grid) == 5);
        type(back.getView(), R.id.sample_desc, "清爽短发");
        tap(back.getView(), R.id.title_right_menu_text);
        waitForToast("作品添加成功");
        waitFor("new work", () -> sample("3") != null);
        JsonObject work = sample("3");
        assertEquals("清爽短发", work.get("describe").getAsString());
        assertEquals("Tony作品", work.get("small_title").getAsString());
        JsonArray keys = work.getAsJsonArray("opus_img");
        assertEquals(4, keys.size());
        for (int i = 0; i < 4; i++) assertServed(keys.get(i).getAsString());
        // work1.png and work2.png differ, so equal bytes would mean the second shot replaced the
        // first.
        assertFalse("two shots, two pictures", Arrays.equals(server.store.files.get(keys.get(0).getAsString()), server.store.files.get(keys.get(1).getAsString())));
        SalonerAlbumFragment album = page(main, SalonerAlbumFragment.class);
        // Four cells: the add tile, the two seeded works and the new one.
        waitFor("grid reloaded", () -> count(album.getView(), R.id.saloner_pics) == 4);
    }

    @Test
    public void addPageAsksForADescriptionAndStopsAtSixPictures() {
        MainActivity main = signInBarber();
        EditSamplesFragment add = openAddPage(main);
        // Saving without a description is refused with a toast and adds no work.
        tap(add.getView(), R.id.title_right_menu_text);
        waitForToast("请填写作品描述");
        phoneHas(main, 7);
        click(cell(add.getView(), R.id.saloner_pics_grid, 0), R.id.album_img);
        choose(1);
        // Seven taps in the picker, but only six pictures reach the page, and its grid then holds
        // seven cells.
        pick(main, 7);
        EditSamplesFragment back = page(main, EditSamplesFragment.class);
        waitFor("6 pictures", () -> count(back.getView(), R.id.saloner_pics_grid) == 7);
        // With six pictures on the page, the add cell refuses more.
        click(cell(back.getView(), R.id.saloner_pics_grid, 0), R.id.album_img);
        waitForToast("亲!一次只能上传六张图片哦");
        // Still only the two seeded works, since neither attempt saved anything.
        assertEquals(2, server.store.t("samples").size());
    }

    @Test
    public void barberEditsAWorksDescriptionThenDeletesTheWork() {
        MainActivity main = signInBarber();
        View root = portfolio(main).getView();
        // The title's right text switches the portfolio into edit mode, where a work can be
        // selected for edit_btn or del_btn.
        tap(root, R.id.title_right_menu_text);
        click(root, R.id.edit_btn);
        // Edit without a selected work only shows a toast.
        waitForToast("请选择一个美发作品");
        click(cell(root, R.id.saloner_pics, 1), R.id.album_img);
        click(root, R.id.edit_btn);
        EditSamplesFragment edit = page(main, EditSamplesFragment.class);
        assertEquals("编辑作品", text(edit.getView(), R.id.tv_top_title));
        // The & and = must come back unchanged, so the request encoding is checked as well.
        type(edit.getView(), R.id.sample_desc, "复古大卷 & 挑染=棕色");
        tap(edit.getView(), R.id.title_right_menu_text);
        waitForToast("作品修改成功");
        assertEquals("复古大卷 & 挑染=棕色", sample("2").get("describe").getAsString());
        View again = page(main, SalonerAlbumFragment.class).getView();
        waitFor("reloaded", () -> count(again, R.id.saloner_pics) == 3);
        tap(again, R.id.title_right_menu_text);
        click(cell(again, R.id.saloner_pics, 1), R.id.album_img);
        click(again, R.id.del_btn);
        // Deleting removes the record and leaves the add tile and one work.
        waitFor("work deleted", () -> sample("2") == null && count(again, R.id.saloner_pics) == 2);
    }

    @Test
    public void barberAddsAPictureToAWorkAndDeletesTheSelectedOne() throws IOException {
        MainActivity main = signInBarber();
        SalonerAlbumPictureFragment pics = openWork(main);
        // Work 1 starts with its two pictures.
        assertEquals(2, count(pics.getView(), R.id.gv_show_picture));
        phoneHas(main, 1);
        click(pics.getView(), R.id.tv_upload_picture);
        choose(1);
        pick(main, 1);
        waitForToast("图片添加成功");
        // The upload is appended as the third key.
        assertEquals(3, sample("1").getAsJsonArray("opus_img").size());
        assertServed(sample("1").getAsJsonArray("opus_img").get(2).getAsString());
        View root = page(main, SalonerAlbumPictureFragment.class).getView();
        waitFor("picture shown", () -> count(root, R.id.gv_show_picture) == 3);
        // The delete row switches the picture grid into selecting.
        popup(root, R.id.tv_delete_picture_popw);
        GridView grid = (GridView) root.findViewById(R.id.gv_show_picture);
        grid.performItemClick(cell(root, R.id.gv_show_picture, 0), 0, 0);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged(); // the grid redrawn, as a scroll does
        // Runs the posted redraw so that the checkbox reflects the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.delete_on_select, shadowOf(cell(root, R.id.gv_show_picture, 0)
                .findViewById(R.id.saloner_picture_checkbox).getBackground()).getCreatedFromResId());
        click(root, R.id.iv_delete_picture);
        waitFor("picture deleted", () -> count(root, R.id.gv_show_picture) == 2);
        assertEquals(2, sample("1").getAsJsonArray("opus_img").size());
        // The first picture, work1.png, was the one removed.
        assertFalse(sample("1").getAsJsonArray("opus_img").toString().contains("work1.png"));
        // Leaves delete mode before uploading again.
        tap(root, R.id.title_right_menu_text);
        click(root, R.id.tv_upload_picture);
        choose(0);
        shoot(main, "work1.png");
        waitFor("camera photo in the work", () -> sample("1").getAsJsonArray("opus_img").size() == 3);
        assertServed(sample("1").getAsJsonArray("opus_img").get(2).getAsString());
        click(root, R.id.title_left_image);
        // The portfolio grid again has three cells; cell 2 is this work, which now shows three
        // pictures.
        click(cell(albums(main, 3).getView(), R.id.saloner_pics, 2), R.id.album_img);
        assertEquals(3, count(page(main, SalonerAlbumPictureFragment.class).getView(), R.id.gv_show_picture));
    }

    @Test
    public void deletingWithNothingSelectedSendsAnEmptyNameAndKeepsThePictures() {
        MainActivity main = signInBarber();
        View root = openWork(main).getView();
        popup(root, R.id.tv_delete_picture_popw);
        click(root, R.id.iv_delete_picture);
        // The dialog shown for the delete request; its closing marks the answer.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("delete answered", () -> !progress.isShowing());
        // Nothing was removed, either on screen or in the record.
        assertEquals(2, count(root, R.id.gv_show_picture));
        assertEquals(2, sample("1").getAsJsonArray("opus_img").size());
    }

    @Test
    public void aWorkWithOnlyADescriptionIsSavedShownAndItsInfoOpens() {
        MainActivity main = signInBarber();
        EditSamplesFragment add = openAddPage(main);
        type(add.getView(), R.id.sample_desc, "待补图片");
        tap(add.getView(), R.id.title_right_menu_text);
        waitForToast("作品添加成功");
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("progress closed", () -> !progress.isShowing());
        // The work is stored with an empty picture list.
        assertEquals(0, sample("3").getAsJsonArray("opus_img").size());
        tap(add.getView(), R.id.title_left_menu);
        // Four cells: the add tile, the new work as the newest at cell 1, and the two seeded
        // works.
        click(cell(albums(main, 4).getView(), R.id.saloner_pics, 1), R.id.album_img);
        View pics = page(main, SalonerAlbumPictureFragment.class).getView();
        assertEquals(0, count(pics, R.id.gv_show_picture));
        popup(pics, R.id.tv_edit_products);
        // The info page shows the current description as the field's hint.
        assertEquals("待补图片", ((TextView) page(main, ModiSalonerAbumFirstFragment.class).getView()
                .findViewById(R.id.ed_abum_description)).getHint().toString());
    }

    @Test
    public void coverChosenFromTheWorksPicturesAndANewDescriptionAreSaved() {
        MainActivity main = signInBarber();
        popup(openWork(main).getView(), R.id.tv_edit_products);
        ModiSalonerAbumFirstFragment info = page(main, ModiSalonerAbumFirstFragment.class);
        assertEquals("夏日短发", ((TextView) info.getView().findViewById(R.id.ed_abum_description)).getHint().toString());
        // A phone cover is picked first and then replaced by one of the work's own pictures; on
        // this dialog, row 0 opens the work's picture page.
        click(coverFromThePhone(main, info), R.id.iv_abum_first);
        choose(0);
        SalonerAlbumPictureFragment own = page(main, SalonerAlbumPictureFragment.class);
        // Opened for choosing, the picture page hides its upload button.
        assertEquals(View.GONE, own.getView().findViewById(R.id.tv_upload_picture).getVisibility());
        ((GridView) own.getView().findViewById(R.id.gv_show_picture)).performItemClick(null, 1, 1);
        ModiSalonerAbumFirstFragment back = page(main, ModiSalonerAbumFirstFragment.class);
        waitFor("chosen cover shown", () -> showsServed(back.getView(), R.id.iv_abum_first, "work2.png"));
        type(back.getView(), R.id.ed_abum_description, "夏日清爽短发");
        tap(back.getView(), R.id.title_right_menu_text);
        waitForToast("相册信息修改成功");
        // The chosen cover is saved first, ahead of the remaining picture.
        assertEquals("[\"work2.png\",\"work1.png\"]", sample("1").getAsJsonArray("opus_img").toString());
        assertEquals("夏日清爽短发", sample("1").get("describe").getAsString());
        page(main, SalonerAlbumFragment.class);
    }

    @Test
    public void coverFromThePhoneIsUploadedAndSaved() throws IOException {
        MainActivity main = signInBarber();
        popup(openWork(main).getView(), R.id.tv_edit_products);
        ModiSalonerAbumFirstFragment info = page(main, ModiSalonerAbumFirstFragment.class);
        View back = coverFromThePhone(main, info);
        tap(back, R.id.title_right_menu_text);
        waitForToast("相册信息修改成功");
        String cover = sample("1").getAsJsonArray("opus_img").get(0).getAsString();
        assertEquals(cover, shown(back, R.id.iv_abum_first));
        // The cover is the uploaded phone picture under a new key, not the old first picture.
        assertNotEquals("work1.png", cover);
        // No description was typed, so the description is unchanged.
        assertEquals("夏日短发", sample("1").get("describe").getAsString());
        assertServed(cover);
    }

    @Test
    public void ownerOpensTheStoreAlbumAndItsSlider() throws IOException {
        MainActivity main = signInOwner();
        // The slider's first child is its pager, whose pages appear once they have loaded.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.salon_slider)).getChildAt(0);
        waitFor("slides", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        SalonAlbumFragment album = page(main, SalonAlbumFragment.class);
        assertEquals(2, count(album.getView(), R.id.salon_pics));
        GridView grid = (GridView) album.getView().findViewById(R.id.salon_pics);
        // Tapping a store picture opens the gallery page, titled with the store album name.
        grid.performItemClick(cell(album.getView(), R.id.salon_pics, 1), 1, 1);
        ImageGalleryFragment gallery = page(main, ImageGalleryFragment.class);
        assertEquals("门店相册", text(gallery.getView(), R.id.tv_top_title));
        ViewGroup slides = (ViewGroup) ((ViewGroup) gallery.getView().findViewById(R.id.gallery_slider)).getChildAt(0);
        waitFor("gallery slides", () -> slides.getChildCount() > 0);
        assertArrayEquals(resource("salon.png"), served("salon.png"));
        // Tapping a slide returns to the store album.
        slides.getChildAt(0).performClick();
        page(main, SalonAlbumFragment.class);
    }

    @Test
    public void barberSeesTheProfileAndChangesTheHeadPhoto() throws IOException {
        MainActivity main = signInBarber();
        tap(main.getWindow().getDecorView(), R.id.user_detail_layout);
        View root = page(main, SalonerInfoFragment.class).getView();
        assertEquals("丽人美发沙龙", text(root, R.id.saloner_info_salon_name));
        assertEquals("8.5折", text(root, R.id.saloner_info_salon_sale));
        assertEquals("剪发,造型", text(root, R.id.saloner_info_desc));
        phoneHas(main, 1);
        // A port with no listener makes the upload connection fail.
        uploadHost("127.0.0.1:" + closedPort() + "/?"); // the upload fails: the record keeps its head
        tap(root, R.id.saloner_info_headImg_layout);
        click(root, R.id.saloner_info_head_photo);
        pick(main, 1);
        waitForToast("头像上传失败,请稍后重试");
        JsonObject barber = server.store.find("barbers", "id", "1");
        assertEquals("barber.png", barber.get("barber_head_img").getAsString());
        ApiServer.start(); // the upload host is back
        root = page(main, SalonerInfoFragment.class).getView();
        tap(root, R.id.saloner_info_headImg_layout);
        click(root, R.id.saloner_info_head_photo);
        pick(main, 1);
        // The stored key changes once the second upload and the record update reach the server.
        waitFor("head_img stored", () -> !"barber.png".equals(barber.get("barber_head_img").getAsString()));
        String key = barber.get("barber_head_img").getAsString();
        // The signed-in user's head_img follows the server record.
        waitFor("user updated", () -> key.equals(MelvitiaApp.getInstance().getUser().head_img));
        View again = page(main, SalonerInfoFragment.class).getView();
        waitFor("new head shown", () -> key.equals(shown(again, R.id.saloner_info_headImg)));
        assertServed(key);
    }

    // ---- helpers

    /** Points the Qiniu SDK's upload hosts at host, as ApiServer.start does for the stand-in. */
    private static void uploadHost(String host) {
        try {
            for (String f : new String[] {"upHost", "upHostBackup"}) {
                // Both the main and the backup upload-host fields of zone0 are replaced, so
                // neither one reaches the previous host.
                java.lang.reflect.Field fd = Zone.class.getField(f);
                fd.setAccessible(true);
                fd.set(Zone.zone0, host);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of leaving the hosts unchanged.
            throw new AssertionError(e);
        }
    }

    private static int closedPort() throws IOException {
        // Port 0 lets the system choose a free port; the socket closes on return, leaving the port
        // unbound.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static SalonerAlbumFragment portfolio(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.saloner_home_top);
        // Three cells: the add tile and the two seeded works.
        return albums(main, 3);
    }

    /** The portfolio once its grid holds n items (the add tile and the works). */
    private static SalonerAlbumFragment albums(MainActivity main, int n) {
        SalonerAlbumFragment album = page(main, SalonerAlbumFragment.class);
        waitFor(n + " albums", () -> count(album.getView(), R.id.saloner_pics) == n);
        return album;
    }

    private static EditSamplesFragment openAddPage(MainActivity main) {
        click(cell(portfolio(main).getView(), R.id.saloner_pics, 0), R.id.album_img);
        EditSamplesFragment add = page(main, EditSamplesFragment.class);
        assertEquals("添加作品", text(add.getView(), R.id.tv_top_title));
        return add;
    }

    /** Opens the older work (sample 1: work1.png, work2.png). */
    private static SalonerAlbumPictureFragment openWork(MainActivity main) {
        click(cell(portfolio(main).getView(), R.id.saloner_pics, 2), R.id.album_img);
        return page(main, SalonerAlbumPictureFragment.class);
    }

    private static <T extends MelvitiaFragment> T page(MainActivity main, Class<T> type) {
        // Navigation is asynchronous, so this waits until the tab root container holds a fragment
        // of the given type with its view created; casting at once could return the previous page.
        waitFor(type.getSimpleName(), () -> {
            Object f = main.getSupportFragmentManager().findFragmentById(MainActivity.TAB_ROOT_ID);
            return type.isInstance(f) && ((MelvitiaFragment) f).getView() != null;
        });
        return type.cast(main.getSupportFragmentManager().findFragmentById(MainActivity.TAB_ROOT_ID));
    }

    private static int count(View root, int gridId) {
        // Counts adapter items, including cells that are scrolled out of view.
        return ((GridView) root.findViewById(gridId)).getAdapter().getCount();
    }

    private static View cell(View root, int gridId, int position) {
        GridView grid = (GridView) root.findViewById(gridId);
        // Children are numbered from the first visible position, so position 5 with first visible
        // 3 is child 2; the wait lasts until that child is laid out.
        waitFor("cell " + position, () -> grid.getChildCount() > position - grid.getFirstVisiblePosition());
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** Taps a row of the latest list dialog. */
    private static void choose(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.dialog_list_content_layout)).getChildAt(row).performClick();
        // Runs the work that the tap posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the picture page's edit popup. */
    private static void popup(View root, int rowId) {
        tap(root, R.id.title_right_menu_text);
        // The popup is the latest one the application opened.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), rowId);
    }

    /** Puts n pictures on the phone: the files, and their rows in MediaStore, which the picker reads. */
    static void phoneHas(Activity main, int n) {
        try {
            for (int i = 0; i < n; i++) {
                File f = new File(main.getCacheDir(), "IMG_" + i + ".png");
                // Even indexes get work1.png and odd ones work2.png, so for n = 3 the files hold
                // work1, work2 and work1.
                Files.write(f.toPath(), resource(i % 2 == 0 ? "work1.png" : "work2.png"));
                ContentValues row = new ContentValues();
                row.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                // Media.query returns rows in insertion order, so picker position i is the file
                // IMG_i.
                main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's media store: image rows by file path, and the scan that starting the camera with a file URI runs. */
    public static class Media extends ContentProvider {
        /**
         * Paths in insertion order, kept per instance, and each registration makes a new instance.
         */
        private final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The row URI ends in the 1-based row count, so the first insert gets /1 appended.
            return Uri.withAppendedPath(uri, "" + paths.size());
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection and sort order; every row holds only DATA.
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            paths.forEach(p -> rows.addRow(new Object[] {p}));
            return rows;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers with a file URI built from arg, or otherwise with the EXTRA_STREAM passed in
            // extras.
            out.putParcelable(Intent.EXTRA_STREAM, arg != null ? Uri.fromFile(new File(arg)) : extras.getParcelable(Intent.EXTRA_STREAM));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The camera: writes the picture to the capture Intent's EXTRA_OUTPUT file and returns RESULT_OK. */
    private static void shoot(MainActivity main, String picture) throws IOException {
        // The camera intent is the next one the activity started for a result.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the picture to the file the intent asked for, then delivers RESULT_OK with no
        // data Intent.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), resource(picture));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The file name of the picture PhotoLoader drew into this image view, or null. */
    static String shown(View root, int id) {
        ImageView v = (ImageView) root.findViewById(id);
        String path = (String) v.getTag();
        // A match requires the very bitmap that PhotoLoader caches for the tagged path, not just
        // any drawable.
        return path != null && v.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) v.getDrawable()).getBitmap() == PhotoLoader.getInstance().getBitmap(path, 0) ? new File(path).getName() : null;
    }

    /** Whether the image view shows the stand-in's thumbnail of key, as the app's Volley image loader cached it. */
    private static boolean showsServed(View root, int id, String key) {
        Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
        // The throwaway listener only lets get run; the returned container holds the cached
        // bitmap, or null when nothing is cached.
        Bitmap cached = MelvitiaApp.getInstance().getImageLoader().get(RequestHelper.withThumbnailUrl(key),
                com.android.volley.toolbox.ImageLoader.getImageListener(new ImageView(RuntimeEnvironment.getApplication()), 0, 0)).getBitmap();
        return cached != null && d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == cached;
    }

    /** Picks a cover from the phone on 相册信息; returns the rebuilt page once it shows the pick and the upload is done. */
    private static View coverFromThePhone(MainActivity main, ModiSalonerAbumFirstFragment info) {
        phoneHas(main, 1);
        click(info.getView(), R.id.iv_abum_first);
        choose(1);
        pick(main, 1);
        View back = page(main, ModiSalonerAbumFirstFragment.class).getView();
        // The picked cover shows before its upload finishes; the toast marks the upload as done.
        waitFor("picked cover shown", () -> shown(back, R.id.iv_abum_first) != null);
        waitForToast("上传成功");
        return back;
    }

    /** Ticks the first n pictures in the picker and taps 完成. */
    private static void pick(MainActivity main, int n) {
        View root = page(main, ImageSelectFragment.class).getView();
        GridView grid = (GridView) root.findViewById(R.id.image_select_grid);
        // Positions 0 to n-1 go straight to onItemClick, which does not read the null view.
        for (int i = 0; i < n; i++) grid.performItemClick(null, i, i);
        // The right title text is the picker's done target, which sends the selection back.
        tap(root, R.id.title_right_menu_text);
    }


    private JsonObject sample(String id) {
        synchronized (server.store) {
            return server.store.find("samples", "id", id);
        }
    }

    private static byte[] resource(String name) {
        // The files come from the files folder next to ApiServer on the classpath.
        try (InputStream in = ApiServer.class.getResourceAsStream("files/" + name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Loads an image the way the app addresses it (thumbnail URL on the image host). */
    private static byte[] served(String key) throws IOException {
        // Fetches through the thumbnail URL the app builds, so the test covers the address as well
        // as the bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(RequestHelper.withThumbnailUrl(key)).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The stand-in stored the upload under its key, and its image URL answers with those bytes. */
    private void assertServed(String key) throws IOException {
        // Waits for the key to appear, since uploads finish asynchronously; the stored file must
        // then be non-empty and be served unchanged.
        waitFor("upload of " + key, () -> server.store.files.containsKey(key));
        assertTrue(server.store.files.get(key).length > 0);
        assertArrayEquals(server.store.files.get(key), served(key));
    }
}
