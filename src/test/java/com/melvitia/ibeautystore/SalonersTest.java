/*
 * Covers the owner's barber pages: the paged barber list, binding a barber by mobile, the barber
 * detail with its call and links, unbinding, and the works album. Tests reach pages through
 * openBarbers, then openDetail for the first barber. confirmUnbind goes through the unbind dialog,
 * and pullUp and drag produce the touch gestures that page the list. The expectations rely on the
 * seeded store, which holds two barbers; barber 1 belongs to the owner's salon.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.home.EvaListFragment;
import com.melvitia.ibeautystore.product.ProductsFragment;
import com.melvitia.ibeautystore.saloners.AddSalonerFragment;
import com.melvitia.ibeautystore.saloners.SalonerDetailFragment;
import com.melvitia.ibeautystore.saloners.SalonerSampleFragment;
import com.melvitia.ibeautystore.saloners.ui.SalonerItemView;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SalonersTest extends JobTestBase {
    @Test
    public void ownerPagesThroughTheBarberList() {
        for (int i = 3; i <= 12; i++) { // 10 more barbers of the salon: 11 in all, two pages
            // A deep copy is taken so that changing the id and nickname leaves barber 1's own row
            // untouched.
            JsonObject b = server.store.find("barbers", "id", "1").deepCopy();
            b.addProperty("id", "" + i);
            b.addProperty("barber_nickname", "B" + i);
            b.remove("barber_mobile"); // these left no mobile number
            server.store.t("barbers").add(b);
        }
        MainActivity main = signInOwner();
        View page = openBarbers(main);
        ListView list = list(page);
        waitFor("page 1", () -> list.getAdapter().getCount() == 12); // 10 rows between header and footer
        pullUp(page);
        // The second page adds the one remaining barber, raising the count from 12 to 13.
        waitFor("page 2", () -> list.getAdapter().getCount() == 13);
        for (int i = 0; i < list.getChildCount(); i++) { // rows scrolled in reuse Tony's, but not his mobile
            Object row = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (row instanceof SalonerItemView && !((SalonerItemView) row).getSaloner().id.equals("1"))
                assertEquals("", text(list.getChildAt(i), R.id.item_saloner_mobile));
        }
        pullUp(page);
        // A further pull finds no more barbers and shows this toast. The count stays at 13.
        waitFor("no page 3", () -> "已加载所有在册美发师".equals(toastText()));
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void ownerBindsABarberByMobile() {
        View form = openAddForm();
        type(form, R.id.mobile_edit, "13900000002");
        click(form, R.id.submit_button);
        // The server sets barber 2's supplier_id to the salon and adds an invitation notification
        // addressed to user 2.
        waitFor("bound", () -> "绑定成功,等待美发师确认".equals(toastText()));
        JsonObject b = server.store.find("barbers", "id", "2");
        assertEquals("1", b.get("supplier_id").getAsString());
        assertTrue(server.store.t("notifys").stream().anyMatch(n -> n.get("user_id").getAsString().equals("2")
                && n.get("title").getAsString().equals("门店邀请")));
    }

    @Test
    public void aBadMobileNumberIsNotSent() {
        View form = openAddForm();
        // A seven-digit number is rejected on the phone itself. No request is sent, and the button
        // stays clickable for another try.
        type(form, R.id.mobile_edit, "1390000");
        click(form, R.id.submit_button);
        assertEquals("请输入正确的手机号", toastText());
        assertTrue(form.findViewById(R.id.submit_button).isClickable());
        assertEquals(2, server.store.t("barbers").size()); // a sent number unknown to the server would add a barber
    }

    @Test
    public void ownerSeesABarbersDetailCallsAndOpensReviewsAndProjects() {
        // The score is shown exactly as stored, with its decimal kept.
        server.store.find("barbers", "id", "1").addProperty("barber_avg_score", "92.5"); // an average
        MainActivity main = signInOwner();
        ProductsTest.openProjects(main, 4); // the salon's own projects stay on the back stack
        View detail = openDetail(main);
        assertEquals("Tony", text(detail, R.id.saloner_detail_name));
        assertEquals("92.5", text(detail, R.id.saloner_detail_score));
        assertEquals("评价(1)", text(detail, R.id.saloner_detail_evalute_num));
        assertEquals("精剪造型", text(detail, R.id.saloner_detail_project1_name));
        assertEquals("日式烫发", text(detail, R.id.saloner_detail_project2_name));

        // ACTION_DIAL opens the dialer with the barber's number rather than placing the call.
        click(detail, R.id.saloner_detail_call);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        tap(detail, R.id.view5);
        EvaListFragment reviews = (EvaListFragment) main.getCurrentFragment();
        ListView reviewList = ((PullToRefreshListView) reviews.getView().findViewById(R.id.salon_evaluate_list)).getRefreshableView();
        waitFor("reviews", () -> reviewList.getAdapter().getCount() == 4); // tags header and one review
        // Popping back to the detail page lets the next tap find its views on screen.
        main.popBackStack();

        tap(detail, R.id.view8);
        ProductsFragment projects = (ProductsFragment) main.getCurrentFragment();
        ViewGroup menu = (ViewGroup) projects.getView().findViewById(R.id.product_menu_layout);
        // The barber's own project list has two categories, and it hides the owner's "+" button.
        waitFor("the barber's projects", () -> menu.getChildCount() == 2);
        assertEquals(View.GONE, projects.getView().findViewById(R.id.title_right_menu_image).getVisibility()); // no "+" here
    }

    @Test
    public void ownerUnbindsABarber() {
        server.store.find("orders", "id", "2").addProperty("order_status", "4"); // no unconsumed order left
        MainActivity main = signInOwner();
        View detail = openDetail(main);
        confirmUnbind(detail);
        waitFor("unbound", () -> "解绑成功".equals(toastText()));
        // Unbinding resets supplier_id to "0". The list page behind the detail reloads and shows
        // its empty view.
        assertEquals("0", server.store.find("barbers", "id", "1").get("supplier_id").getAsString());
        View list = main.getFragment(SerialNumberCodes.serialViewCode31).getView();
        waitFor("list reloaded, now an empty page", () -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unbindingIsRefusedWhileOrdersAreOpenOrTheBarberIsGone() {
        MainActivity main = signInOwner();
        View detail = openDetail(main);
        confirmUnbind(detail);
        // Order 2 is still open in the seeded data, so the server refuses and supplier_id stays
        // "1".
        waitFor("refused", () -> "该美发师还有订单未完成,无法解绑".equals(toastText()));
        assertEquals("1", server.store.find("barbers", "id", "1").get("supplier_id").getAsString());

        // The barber is unbound on the server behind the page's back. The second attempt gets
        // another refusal toast, and the button keeps its label.
        server.store.find("barbers", "id", "1").addProperty("supplier_id", "0");
        confirmUnbind(detail);
        waitFor("not found", () -> "该美发师还没有上传美发作品".equals(toastText()));
        assertEquals("解除绑定", text(detail, R.id.unbind_button));
    }

    @Test
    public void ownerOpensABarbersWorksAlbum() {
        MainActivity main = signInOwner();
        click(openDetail(main), R.id.saloner_detail_head);
        assertTrue(main.getCurrentFragment() instanceof SalonerSampleFragment);
        View album = main.getCurrentFragment().getView();
        ViewGroup left = (ViewGroup) album.findViewById(R.id.layout01), right = (ViewGroup) album.findViewById(R.id.layout02);
        // The three works are spread over two columns: the first goes to the left column and the
        // second to the right.
        waitFor("works", () -> left.getChildCount() + right.getChildCount() == 3);
        assertEquals("复古卷发", text(left.getChildAt(0), R.id.sample_desc));
        assertEquals("夏日短发", text(right.getChildAt(0), R.id.sample_desc));
        assertEquals(View.GONE, album.findViewById(R.id.no_data).getVisibility());
        View scroll = album.findViewById(R.id.lazyscrollview);
        // Scrolling is checked only after layout has made the left column taller than the scroll
        // view.
        waitFor("works taller than the page", () -> left.getHeight() > scroll.getHeight());
        assertTrue(scroll.canScrollVertically(1));
    }

    private static View openBarbers(MainActivity main) {
        tap(main.getWindow().getDecorView(), R.id.menu_saloner);
        return main.getFragment(SerialNumberCodes.serialViewCode31).getView();
    }

    private View openAddForm() {
        MainActivity main = signInOwner();
        tap(openBarbers(main), R.id.title_right_menu_image);
        return ((AddSalonerFragment) main.getCurrentFragment()).getView();
    }

    private static View openDetail(MainActivity main) {
        ListView list = list(openBarbers(main));
        // Three children means the header, the single barber of the salon, and the footer.
        waitFor("barbers", () -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Idling lets the fragment transaction commit before the current fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((SalonerDetailFragment) main.getCurrentFragment()).getView();
    }

    private static void confirmUnbind(View detail) {
        click(detail, R.id.unbind_button);
        // The dialog's views are searched from its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定解绑美发师Tony吗", text(dialog, R.id.dialog_text01));
        click(dialog, R.id.confirm_yes);
    }

    private static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.saloner_list)).getRefreshableView();
    }

    /** Drags the finger up: the list scrolls to its end, then a further drag asks for the next page. */
    private static void pullUp(View page) {
        ListView list = list(page);
        // Drags continue until the last item is visible. The limit of five keeps the loop finite
        // if the list cannot scroll further.
        for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) drag(list);
        // The final drag goes to the pull-to-refresh wrapper rather than to its inner ListView; at
        // the end of the list this asks for the next page.
        drag(page.findViewById(R.id.saloner_list));
    }

    private static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400, moves 20 px, then moves to 100 and lifts, an upward drag
        // of 300 px at x 100.
        float[] ys = {400, 380, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All events share the down time t and are spaced 20 ms apart.
        for (int i = 0; i < ys.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        // Idling 100 ms of looper time lets the scroll and any posted page load run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
}
