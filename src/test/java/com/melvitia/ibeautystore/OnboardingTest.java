/*
 * Walks through the flows around the first main screen: password reset by SMS code, the join
 * application, and the setup pages that InitializeActivity shows a barber. Which setup page
 * appears depends on barber_status and supplier_id. Tests drive real views by id and read SMS
 * codes and saved records back from the test server's store. The kevin helper sets the barber with
 * id 2 to a given status and salon before signing him in. The profile test feeds both a camera
 * result and a gallery pick through the test media provider, and checks that the tag grid keeps
 * its selection when its views are recycled.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Environment;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.system.InitializeActivity;
import com.melvitia.ibeautystore.system.LoginActivity;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

public class OnboardingTest extends JobTestBase {
    /**
     * The reset that uses this phone ends with the supplier with id 1 holding the new password, so
     * the number belongs to that account.
     */
    private static final String OWNER = "13800000001";

    @Test
    public void ownerResetsAForgottenPasswordWithTheSmsCode() {
        LoginActivity login = openForget(OWNER);
        // Choosing the salon option makes the reset apply to the supplier account, whose password
        // is checked below.
        click(root(login), R.id.radio_salon_layout);
        requestCode(login);
        // The code button counts down in seconds and stays disabled while it does.
        waitFor("countdown", () -> text(root(login), R.id.register_getcode).endsWith("秒"));
        assertFalse(root(login).findViewById(R.id.register_getcode).isEnabled());
        // The code is the one the test server recorded as sent to this number.
        submitReset(login, server.store.sms.get(OWNER), "newpass1");
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals("newpass1", server.store.find("suppliers", "id", "1").get("password").getAsString());
        assertEquals("supplier", MelvitiaApp.getInstance().getUser().type);
    }

    @Test
    public void badPhoneNumberSendsNoSms() {
        // Seven digits fail the phone format, so no code is ever recorded.
        LoginActivity login = openForget("1380000");
        tap(root(login), R.id.register_getcode);
        assertEquals("请输入正确的手机号", ((EditText) root(login).findViewById(R.id.register_loginName)).getError().toString());
        assertTrue(server.store.sms.isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = openForget(OWNER);
        requestCode(login);
        // Appending a digit gives a code that cannot match; without the salon option the barber
        // with id 1 is the account whose password must stay unchanged.
        submitReset(login, server.store.sms.get(OWNER) + "9", "newpass1");
        waitFor("refusal", () -> "验证码不正确".equals(toastText()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("barber123", server.store.find("barbers", "id", "1").get("password").getAsString());
    }

    @Test
    public void newBarberChangesThePasswordOnFirstLoginAndGoesOnToTheProfile() {
        // Status 1 with no salon routes to the first setup page, where the barber must reset his
        // password.
        InitializeActivity init = kevin("1", "0");
        assertEquals(View.VISIBLE, root(init).findViewById(R.id.view_first).getVisibility());
        type(root(init), R.id.register_loginName, "13900000002");
        requestCode(init);
        submitReset(init, server.store.sms.get("13900000002"), "kevin789");
        // After the reset the page switches to the profile page, and the server records status 2,
        // the status the login routes to that page.
        waitFor("profile page", () -> init.getCurrentId() == SerialNumberCodes.serialViewCode43);
        assertEquals("密码已重置,请完善个人资料", toastText());
        JsonObject k = server.store.find("barbers", "id", "2");
        assertEquals("kevin789", k.get("password").getAsString());
        assertEquals("2", k.get("barber_status").getAsString());
    }

    @Test
    public void joinApplicationIsSentAndThePageCloses() {
        LoginActivity login = openLogin();
        tap(root(login), R.id.join);
        type(root(login), R.id.join_salon_name, "美丽坊");
        type(root(login), R.id.join_name, "张三");
        type(root(login), R.id.join_mobile, "13600000001");
        tap(root(login), R.id.join_sure);
        waitFor("applied", () -> "申请成功,稍后工作人员将会联系您".equals(toastText()));
        JsonObject a = server.store.t("join_applies").get(0);
        assertEquals("美丽坊", a.get("store_name").getAsString());
        assertEquals("张三", a.get("legal_name").getAsString());
        assertEquals("13600000001", a.get("mobile").getAsString());
        // After success the join page is gone from the window, so its confirm button can no longer
        // be found.
        assertNull(root(login).findViewById(R.id.join_sure));
    }

    @Test
    public void barberCompletesTheProfileWithPhotoTagsAndDates() throws Exception {
        // Mounts external storage and registers the test media provider, so that both the camera
        // output file and the gallery query have somewhere to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(AlbumsTest.Media.class, MediaStore.AUTHORITY);
        // A finger's taps keep the windows in touch mode, where the page rebuilt after the picker draws no tag row selected.
        ((Instrumentation) ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation")).setInTouchMode(true);
        for (String t : new String[] {"卷发", "拉直", "头皮护理"}) server.store.config.getAsJsonArray("skill_tags").add(t); // three rows, more than the grid shows
        // Status 2 with no salon opens the profile page.
        InitializeActivity init = kevin("2", "0");
        View page = root(init);
        click(page, R.id.saloner_head_img);
        // The first item of the photo dialog starts the camera.
        pickListItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(init).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Copies a bundled picture into the output path named by the camera intent; the result is
        // then delivered as RESULT_OK, as a camera would.
        try (InputStream in = ApiServer.class.getResourceAsStream("files/barber.png");
             FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            in.transferTo(out);
        }
        shadowOf(init).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(init).clearNextStartedActivities(); // the camera is listed as started too; only MainActivity may be found next
        AlbumsTest.phoneHas(init, 1);
        click(page, R.id.saloner_head_img);
        // The second dialog item opens the in-app picture grid; tapping grid item 0 and then the
        // title's right button confirms the pick.
        pickListItem(1);
        ((GridView) page.findViewById(R.id.image_select_grid)).performItemClick(null, 0, 0);
        tap(page, R.id.title_right_menu_text);
        waitFor("picked head shown", () -> AlbumsTest.shown(page, R.id.saloner_head_img) != null);
        // The path shown in the head view is kept, to be compared with the one the server saves.
        String picked = AlbumsTest.shown(page, R.id.saloner_head_img);
        type(page, R.id.saloner_name, "阿凯");
        click(page, R.id.saloner_sex);
        // The first gender item is the one later saved as gender "1".
        pickListItem(0);
        click(page, R.id.saloner_birth);
        View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Typing the year and idling the looper lets the calendar redraw before day 15 is clicked;
        // the assertion below expects the first month.
        type(calendar, R.id.birth_year, "1995");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // clickText searches depth-first for an enabled TextView reading exactly "15" and reports
        // whether a click was performed.
        assertTrue(clickText(calendar, "15"));
        click(page, R.id.saloner_desc);
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(years.getContentView(), R.id.pop_window_confirm); // the year it shows first, this year
        ViewGroup tags = (ViewGroup) page.findViewById(R.id.goodat_grid);
        // Waits until the grid holds at least two tag views to click.
        waitFor("skill tags", () -> tags.getChildCount() > 1);
        click(tags.getChildAt(0), R.id.item_saloner_goodat);
        // The first two tags are selected; together their texts form the string expected after
        // scrolling back.
        click(tags.getChildAt(1), R.id.item_saloner_goodat);
        assertEquals("", scrollTagsBy((GridView) tags, 200)); // the last row, drawn on the first row's recycled views
        // Scrolling back up must show the same two tags selected again on the rebound views.
        assertEquals("剪发烫发", scrollTagsBy((GridView) tags, -200));
        click(page, R.id.submit_button);
        assertEquals(MainActivity.class.getName(), waitForStarted(init).getComponent().getClassName());
        JsonObject k = server.store.find("barbers", "id", "2");
        assertEquals("3", k.get("barber_status").getAsString());
        assertEquals("阿凯", k.get("barber_nickname").getAsString());
        assertEquals("1", k.get("barber_gender").getAsString());
        assertEquals("1995-01-15", k.get("birthday").getAsString());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-01-01", k.get("barber_work_life").getAsString());
        // Two selected tags are saved as two comma-separated entries.
        assertEquals(2, k.get("barber_descript").getAsString().split(",").length);
        String head = k.get("barber_head_img").getAsString();
        assertEquals(picked, head);
        // The saved head path must also arrive as an uploaded file, which can land after
        // MainActivity has started, hence the wait.
        waitFor("avatar upload", () -> server.store.files.containsKey(head));
    }

    @Test
    public void barberRefusesTheSalonsInvitation() {
        // Status 3 with salon 1 opens the invitation page.
        InitializeActivity init = kevin("3", "1");
        assertEquals("丽人美发沙龙邀请你为美发师成员", text(root(init), R.id.salon_content));
        click(root(init), R.id.submit_button_refuse);
        assertEquals(MainActivity.class.getName(), waitForStarted(init).getComponent().getClassName());
        assertEquals("您拒绝了本次邀请", toastText());
        JsonObject k = server.store.find("barbers", "id", "2");
        // Refusing sets status 4 and salon "0", both on the server and in the stored user.
        assertEquals("4", k.get("barber_status").getAsString());
        assertEquals("0", k.get("supplier_id").getAsString());
        assertEquals("0", MelvitiaApp.getInstance().getUser().supplier_id);
    }

    @Test
    public void barberAcceptsTheInvitationAndPicksTheSalonsProjects() {
        InitializeActivity init = kevin("3", "1");
        click(root(init), R.id.submit_button_agree);
        // Agreeing loads the salon's projects; the test waits for their first row to appear.
        waitFor("salon projects", () -> root(init).findViewById(R.id.item_add_product) != null);
        click(root(init), R.id.item_add_product);
        tap(root(init), R.id.title_right_menu_text);
        assertEquals(MainActivity.class.getName(), waitForStarted(init).getComponent().getClassName());
        assertEquals("恭喜您成为丽人美发沙龙的一员", toastText());
        JsonObject k = server.store.find("barbers", "id", "2");
        assertEquals("5", k.get("barber_status").getAsString());
        // The one project tapped becomes the only entry in the barber's products.
        assertEquals("[\"1\"]", k.get("products").toString());
    }

    /** Barber Kevin with the given status and salon, logged in: the setup screen the login routes him to. */
    private InitializeActivity kevin(String status, String salon) {
        // The store record is changed before signing in, so the login reads the new status and
        // salon.
        JsonObject k = server.store.find("barbers", "id", "2");
        k.addProperty("barber_status", status);
        k.addProperty("supplier_id", salon);
        // The cast holds for every pair this helper is called with, (1,0), (2,0) and (3,1), since
        // the routing table sends each of them to InitializeActivity.
        return (InitializeActivity) signIn(false, "13900000002", "barber456");
    }

    /**
     * Opens the forgotten-password form and fills in the phone, leaving the account-type choice
     * and the code request to the caller.
     */
    private static LoginActivity openForget(String mobile) {
        LoginActivity login = openLogin();
        tap(root(login), R.id.login_forget);
        type(root(login), R.id.register_loginName, mobile);
        return login;
    }

    /**
     * Waits for the code-sent toast, so the store already holds the code before a caller reads it.
     */
    private void requestCode(MelvitiaFragmentActivity a) {
        tap(root(a), R.id.register_getcode);
        waitFor("sms sent", () -> "验证码已发送,请注意查收!".equals(toastText()));
    }

    /**
     * Fills in the code and password and submits without waiting; each caller waits for its own
     * outcome.
     */
    private static void submitReset(MelvitiaFragmentActivity a, String code, String password) {
        type(root(a), R.id.register_code, code);
        type(root(a), R.id.register_pwd, password);
        click(root(a), R.id.register_sure);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Clicks a row of the latest list dialog, then idles the main looper so work posted by the
     * click runs before the test goes on.
     */
    private static void pickListItem(int index) {
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_content_layout);
        rows.getChildAt(index).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Scrolls the tag grid and returns the texts of the rows it then shows selected. */
    private static String scrollTagsBy(GridView tags, int dy) {
        tags.smoothScrollBy(dy, 100);
        // Idling one second of looper time lets the 100 ms scroll finish and the recycled rows
        // rebind.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StringBuilder selected = new StringBuilder();
        // Only the child views on screen are scanned, so the result lists the selected tags of the
        // visible rows in order.
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i).findViewById(R.id.item_saloner_goodat);
            if (tag.isSelected()) selected.append(tag.getText());
        }
        return selected.toString();
    }

    private static boolean clickText(View v, String text) {
        // A matching view's click result is returned directly, so a false result lets the parent
        // go on searching the remaining siblings.
        if (v instanceof TextView && v.isEnabled() && text.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

}
