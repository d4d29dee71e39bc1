/*
 * Exercises the salon's project pages through the UI and checks both the screens and the rows in
 * the server's store. Owner tests open the list with openProjects, which waits until the category
 * menu has the expected number of entries. They reach the edit form with openForm and choose
 * categories with pickCategory. Barber tests switch the list into edit mode and toggle projects
 * with toggleProjects. The row helpers idle the main looper before reading the list and skip its
 * header, so the indexes passed to row and rowText count adapter items from zero.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.product.ModiProductFragment;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProductsTest extends JobTestBase {
    @Test
    public void ownerBrowsesProjectsByCategoryAndOpensAnIntro() {
        MainActivity main = signInOwner();
        // The seeded store gives the owner four categories. The first menu entry is shown on
        // opening, so row 0 is a project of the first category.
        View page = openProjects(main, 4);
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.product_menu_layout);
        assertEquals("洗剪吹", text(menu.getChildAt(0), R.id.product_menu_text));
        assertEquals("精剪造型", rowText(page, 0, R.id.item_product_name));
        menu.getChildAt(1).performClick();
        assertEquals("日式烫发", rowText(page, 0, R.id.item_product_name));
        assertEquals("¥268", rowText(page, 0, R.id.item_product_sale_price));

        ListView list = list(page);
        // Position 1 is the first project row because the header takes position 0. With the second
        // category chosen, that row is project 2, hence the products/2/intro URL below.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        WebView web = (WebView) intro.findViewById(R.id.intor_web);
        String url = server.baseUrl() + "products/2/intro";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View loading = intro.findViewById(R.id.web_loading_layout);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // the page loads while a progress ring turns
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Finishing the page hides the loading layout again, so the ring is visible only between
        // start and finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        click(intro.getWindow().getDecorView(), R.id.intor_web_shut);
        assertFalse(intro.isShowing());
    }

    @Test
    public void ownerEditsAProjectWithTheDiscountFillingTheSellPrice() {
        MainActivity main = signInOwner();
        // Row 0 of the first category is project 1, the one checked in the store after saving.
        View form = openForm(main, row(openProjects(main, 4), 0), R.id.item_product_order_edit);
        assertEquals("精剪造型", text(form, R.id.modi_product_name));
        assertEquals("50", text(form, R.id.modi_product_original_price));
        type(form, R.id.modi_product_name, "男士精剪");
        // Prices are typed and shown in whole yuan while the store keeps cents, as the 99 to 9900
        // check below shows.
        type(form, R.id.modi_product_original_price, "99");
        assertEquals("84", text(form, R.id.modi_product_sell_price)); // 99 x 8.5 / 10 = 84.15, whole yuan
        // Index 3 of the four offered choices is saved as category_id 4. addProject's index 1
        // likewise becomes 2, so in this data a choice is saved as its index plus one.
        assertEquals(4, pickCategory(form, 3));
        assertEquals("护理", text(form, R.id.modi_product_cate));
        click(form, R.id.modi_product_btn);

        waitFor("the list back", () -> main.getCurrentId() == SerialNumberCodes.serialViewCode28);
        assertEquals("操作成功", toastText());
        JsonObject p = server.store.find("products", "id", "1");
        assertEquals("男士精剪", p.get("product_name").getAsString());
        assertEquals("9900", p.get("original_price").getAsString());
        assertEquals("8400", p.get("sell_price").getAsString());
        assertEquals("4", p.get("category_id").getAsString());
        View page = main.getFragment(SerialNumberCodes.serialViewCode28).getView();
        // Once project 1 has moved to another category, the reloaded menu has three entries
        // instead of four, and the first of them lists a single row.
        waitFor("reloaded list", () -> ((ViewGroup) page.findViewById(R.id.product_menu_layout)).getChildCount() == 3);
        settle(); // the reload and the rebuilt page both ask for the list
        assertEquals(1, rows(page));
    }

    @Test
    public void ownerAddsTheFirstProjectsOfHisSalon() {
        server.store.t("products").forEach(p -> p.addProperty("is_delete", "1")); // a salon with no projects yet
        MainActivity main = signInOwner();
        openProjects(main, 0);
        // With no projects, opening the list gives this toast instead of rows.
        waitForToast("还没有美发项目");
        addProject(main, "男士快剪", 0);
        View page = addProject(main, "负离子烫", 1);
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.product_menu_layout);
        // Each addProject returns to the rebuilt list page. The menu holds two entries only once
        // both projects are saved in different categories.
        waitFor("two categories", () -> menu.getChildCount() == 2);
        settle();
        assertEquals("男士快剪", rowText(page, 0, R.id.item_product_name));
        assertEquals(1, rows(page));
        menu.getChildAt(1).performClick();
        assertEquals("负离子烫", rowText(page, 0, R.id.item_product_name));
        assertEquals(1, rows(page));
        JsonObject p = server.store.find("products", "product_name", "负离子烫");
        assertEquals("2", p.get("category_id").getAsString());
        assertEquals("8500", p.get("sell_price").getAsString()); // 100 x 8.5 / 10, in cents
    }

    @Test
    public void anIncompleteProjectFormIsNotSent() {
        MainActivity main = signInOwner();
        View form = openForm(main, row(openProjects(main, 4), 0), R.id.item_product_order_edit);
        // Clearing the sell price makes the form incomplete. The check happens before any request,
        // so the form stays open and the store keeps its sell price of 3800.
        type(form, R.id.modi_product_sell_price, "");
        click(form, R.id.modi_product_btn);
        assertEquals("请填写完整的项目信息", toastText());
        assertEquals(ModiProductFragment.class, main.getCurrentFragment().getClass());
        assertEquals("3800", server.store.find("products", "id", "1").get("sell_price").getAsString());
    }

    @Test
    public void ownerDeletesAProject() {
        MainActivity main = signInOwner();
        View page = openProjects(main, 4);
        tap(row(page, 0), R.id.item_product_order_del);
        waitFor("reloaded list", () -> ((ViewGroup) page.findViewById(R.id.product_menu_layout)).getChildCount() == 3);
        // Deleting marks the row with is_delete "1" rather than removing it. The menu drops to
        // three entries because the first category has become empty.
        assertEquals("1", server.store.find("products", "id", "1").get("is_delete").getAsString());
        assertEquals("日式烫发", rowText(page, 0, R.id.item_product_name));

        server.store.find("products", "id", "2").addProperty("is_delete", "1"); // deleted meanwhile on another phone
        tap(row(page, 0), R.id.item_product_order_del);
        // Deleting a project the server has already dropped gives this toast and leaves no dialog
        // showing.
        waitForToast("项目不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.store.find("products", "id", "3").addProperty("is_delete", "1");
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.product_menu_layout);
        // Project 3 is gone too, so the third category's row is the last project left in the
        // store.
        menu.getChildAt(2).performClick();
        tap(row(page, 0), R.id.item_product_order_del); // the last one: the list comes back empty
        waitFor("no categories", () -> menu.getChildCount() == 0);
        assertEquals(0, rows(page));
    }

    @Test
    public void barberChoosesAnotherProjectToOffer() {
        MainActivity main = signInBarber();
        tap(main.getWindow().getDecorView(), R.id.menu_product);
        // The barber's project page is a different fragment from the owner's, and it starts with
        // only the projects this barber offers.
        MelvitiaFragment f = main.getFragment(SerialNumberCodes.serialViewCode49);
        View page = f.getView();
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.product_menu_layout);
        waitFor("own projects", () -> menu.getChildCount() == 2);

        // The right title button switches to edit mode: its text changes, and the menu then lists
        // all four salon categories.
        tap(page, R.id.title_right_menu_text);
        assertEquals("完成", text(page, R.id.title_right_menu_text));
        waitFor("salon projects", () -> menu.getChildCount() == 4);
        menu.getChildAt(2).performClick();
        assertEquals("时尚染发", rowText(page, 0, R.id.item_product_name));
        // item_add_product toggles the row's project in the barber's selection. The second title
        // tap saves it and reloads the barber's own list.
        click(row(page, 0), R.id.item_add_product);
        tap(page, R.id.title_right_menu_text);

        waitFor("saved and reloaded", () -> menu.getChildCount() == 3);
        // The barber's products field is stored as a JSON array of project ids.
        assertEquals("[\"1\",\"2\",\"3\"]", server.store.find("barbers", "id", "1").get("products").toString());
        assertEquals("编辑", text(page, R.id.title_right_menu_text));

        toggleProjects(page, 0, 1, 2); // all removed; the page reopens empty and one is added back
        waitFor("none offered", () -> menu.getChildCount() == 0);
        tap(main.getWindow().getDecorView(), R.id.menu_product);
        View again = main.getFragment(SerialNumberCodes.serialViewCode49).getView();
        // Reopening the page shows a dialog while it loads; waiting for that dialog to close
        // ensures the empty list has been applied.
        waitFor("the empty page", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(again));
        toggleProjects(again, 0);
        waitFor("one offered", () -> ((ViewGroup) again.findViewById(R.id.product_menu_layout)).getChildCount() == 1);
        assertEquals("[\"1\"]", server.store.find("barbers", "id", "1").get("products").toString());
    }

    @Test
    public void barberOfASalonWithNoProjectsTapsEdit() {
        // Every project is marked deleted before sign-in, so the barber's page loads with nothing
        // to list.
        server.store.t("products").forEach(p -> p.addProperty("is_delete", "1"));
        MainActivity main = signInBarber();
        tap(main.getWindow().getDecorView(), R.id.menu_product);
        View page = main.getFragment(SerialNumberCodes.serialViewCode49).getView();
        waitForToast("还没有美发项目");
        // Edit mode still switches even though the salon offers no projects.
        tap(page, R.id.title_right_menu_text);
        assertEquals("完成", text(page, R.id.title_right_menu_text));
    }

    /** 编辑, the first project of each given category toggled, 完成. */
    private static void toggleProjects(View page, int... categories) {
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.product_menu_layout);
        tap(page, R.id.title_right_menu_text);
        // In edit mode the menu lists the salon's four categories. The wait times out if the store
        // yields another count.
        waitFor("salon projects", () -> menu.getChildCount() == 4);
        for (int c : categories) {
            menu.getChildAt(c).performClick();
            click(row(page, 0), R.id.item_add_product);
        }
        tap(page, R.id.title_right_menu_text);
    }

    /** Opens 美发项目 from the side menu and waits for its category menu. */
    static View openProjects(MainActivity main, int categories) {
        tap(main.getWindow().getDecorView(), R.id.menu_product);
        View page = main.getFragment(SerialNumberCodes.serialViewCode28).getView();
        // Callers pass the category count the store should yield, which is 0 for a salon with no
        // projects.
        waitFor("projects", () -> ((ViewGroup) page.findViewById(R.id.product_menu_layout)).getChildCount() == categories);
        return page;
    }

    private static View openForm(MainActivity main, View root, int id) {
        tap(root, id);
        // The cast fails at once if the tap did not open ModiProductFragment.
        ModiProductFragment form = (ModiProductFragment) main.getCurrentFragment();
        // The form loads its categories while a dialog is shown. Waiting for the latest dialog to
        // hide means the choices are ready to pick.
        waitFor("categories", () -> !ShadowDialog.getLatestDialog().isShowing());
        return form.getView();
    }

    /** Adds a project (original price 100) from the title bar's "+"; returns the list page rebuilt. */
    private static View addProject(MainActivity main, String name, int category) {
        View form = openForm(main, main.getFragment(SerialNumberCodes.serialViewCode28).getView(), R.id.title_right_menu_image);
        type(form, R.id.modi_product_name, name);
        type(form, R.id.modi_product_original_price, "100");
        // The content field is filled as well, because the form sends only when its fields are
        // complete.
        type(form, R.id.modi_product_content, name);
        pickCategory(form, category);
        click(form, R.id.modi_product_btn);
        waitFor("the list back", () -> main.getCurrentId() == SerialNumberCodes.serialViewCode28);
        return main.getFragment(SerialNumberCodes.serialViewCode28).getView();
    }

    /** Picks a category in the form's list dialog; returns how many it offered. */
    private static int pickCategory(View form, int i) {
        click(form, R.id.modi_product_cate);
        // The dialog's list layout holds one child view per offered category, in order.
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_content_layout);
        choices.getChildAt(i).performClick();
        return choices.getChildCount();
    }

    /** Rows listed for the chosen category (the list has a header and a footer). */
    private static int rows(View page) {
        // Idling the main looper first lets adapter changes posted by a reload reach the list
        // before it is counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list(page).getCount() - 2;
    }

    private static ListView list(View page) {
        // The pull-to-refresh widget wraps the ListView that actually holds the header, the rows
        // and the footer.
        return ((PullToRefreshListView) page.findViewById(R.id.salon_products_list)).getRefreshableView();
    }

    /** The row view of adapter item i (the list's header is child 0). */
    private static View row(View page, int i) {
        // Child indexes count only views on screen, so child i + 1 is item i only while the list
        // is scrolled to its top.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list(page).getChildAt(i + 1);
    }

    private static String rowText(View page, int i, int id) {
        return text(row(page, i), id);
    }
}
