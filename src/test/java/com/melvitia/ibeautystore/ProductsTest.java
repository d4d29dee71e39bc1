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
        View page = openProjects(main, 4);
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.product_menu_layout);
        assertEquals("洗剪吹", text(menu.getChildAt(0), R.id.product_menu_text));
        assertEquals("精剪造型", rowText(page, 0, R.id.item_product_name));
        menu.getChildAt(1).performClick();
        assertEquals("日式烫发", rowText(page, 0, R.id.item_product_name));
        assertEquals("¥268", rowText(page, 0, R.id.item_product_sale_price));

        ListView list = list(page);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        WebView web = (WebView) intro.findViewById(R.id.intor_web);
        String url = server.baseUrl() + "products/2/intro";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View loading = intro.findViewById(R.id.web_loading_layout);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // the page loads while a progress ring turns
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        click(intro.getWindow().getDecorView(), R.id.intor_web_shut);
        assertFalse(intro.isShowing());
    }

    @Test
    public void ownerEditsAProjectWithTheDiscountFillingTheSellPrice() {
        MainActivity main = signInOwner();
        View form = openEditForm(main, openProjects(main, 4));
        assertEquals("精剪造型", text(form, R.id.modi_product_name));
        assertEquals("50", text(form, R.id.modi_product_original_price));
        type(form, R.id.modi_product_name, "男士精剪");
        type(form, R.id.modi_product_original_price, "99");
        assertEquals("84", text(form, R.id.modi_product_sell_price)); // 99 x 8.5 / 10 = 84.15, whole yuan
        click(form, R.id.modi_product_cate);
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_content_layout);
        assertEquals(4, choices.getChildCount());
        choices.getChildAt(3).performClick();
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
        waitFor("reloaded list", () -> ((ViewGroup) page.findViewById(R.id.product_menu_layout)).getChildCount() == 3);
    }

    @Test
    public void anIncompleteProjectFormIsNotSent() {
        MainActivity main = signInOwner();
        View form = openEditForm(main, openProjects(main, 4));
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
        assertEquals("1", server.store.find("products", "id", "1").get("is_delete").getAsString());
        assertEquals("日式烫发", rowText(page, 0, R.id.item_product_name));
    }

    @Test
    public void barberChoosesAnotherProjectToOffer() {
        MainActivity main = signInBarber();
        tap(main.getWindow().getDecorView(), R.id.menu_product);
        MelvitiaFragment f = main.getFragment(SerialNumberCodes.serialViewCode49);
        View page = f.getView();
        ViewGroup menu = (ViewGroup) page.findViewById(R.id.product_menu_layout);
        waitFor("own projects", () -> menu.getChildCount() == 2);

        tap(page, R.id.title_right_menu_text);
        assertEquals("完成", text(page, R.id.title_right_menu_text));
        waitFor("salon projects", () -> menu.getChildCount() == 4);
        menu.getChildAt(2).performClick();
        assertEquals("时尚染发", rowText(page, 0, R.id.item_product_name));
        click(row(page, 0), R.id.item_add_product);
        tap(page, R.id.title_right_menu_text);

        waitFor("saved and reloaded", () -> menu.getChildCount() == 3);
        assertEquals("[\"1\",\"2\",\"3\"]", server.store.find("barbers", "id", "1").get("products").toString());
        assertEquals("编辑", text(page, R.id.title_right_menu_text));
    }

    /** Opens 美发项目 from the side menu and waits for its category menu. */
    static View openProjects(MainActivity main, int categories) {
        tap(main.getWindow().getDecorView(), R.id.menu_product);
        View page = main.getFragment(SerialNumberCodes.serialViewCode28).getView();
        waitFor("projects", () -> ((ViewGroup) page.findViewById(R.id.product_menu_layout)).getChildCount() == categories);
        return page;
    }

    private static View openEditForm(MainActivity main, View page) {
        tap(row(page, 0), R.id.item_product_order_edit);
        ModiProductFragment form = (ModiProductFragment) main.getCurrentFragment();
        waitFor("categories", () -> !ShadowDialog.getLatestDialog().isShowing());
        return form.getView();
    }

    private static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.salon_products_list)).getRefreshableView();
    }

    /** The row view of adapter item i (the list's header is child 0). */
    private static View row(View page, int i) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list(page).getChildAt(i + 1);
    }

    private static String rowText(View page, int i, int id) {
        return text(row(page, i), id);
    }
}
