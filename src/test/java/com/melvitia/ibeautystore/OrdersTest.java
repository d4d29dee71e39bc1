/*
 * Checks the owner's order list: tab pages, paging by pull-to-refresh, deletion in edit mode and
 * the order detail screen. Helpers reach each tab's OrderPagerFragment through the private
 * pagerFragments field. Rows are read from the adapter wrapped inside the list's header adapter.
 * Finger drags are simulated with raw MotionEvents, and the orders table is grown by copying order
 * 5.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.home.OrderFragment;
import com.melvitia.ibeautystore.home.OrderPagerFragment;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends JobTestBase {
    @Test
    public void ordersByTabWithPullToRefreshAndLoadMore() {
        // The seven stored orders plus four copies make 11, so page 1 shows 10 and page 2 holds
        // the one left over.
        addOrders(4);
        OrderFragment orders = openOrders(10);
        OrderPagerFragment all = page(orders, 0);
        // The first row is the newest copy.
        assertEquals("阿杰|已完成|深层护理|¥98|备注:无|06-13 21:00", row(all, 0));
        pull(all, false);
        // Pulling the footer loads page 2, adding the one remaining order.
        waitFor("page 2", () -> rows(all) == 11);
        assertEquals("小美|已退款|日式烫发|¥268|备注:无|04-20 13:00", row(all, 10));
        pull(all, true);
        // Pulling down refreshes back to page 1 alone, dropping the extra row.
        waitFor("page 1 again", () -> rows(all) == 10);
        // The third tab button shows pager index 2, the unconsumed orders.
        click(orders.getView(), R.id.tv_guid3);
        OrderPagerFragment unconsumed = page(orders, 2);
        waitFor("未消费 tab", () -> rows(unconsumed) == 2);
        assertEquals("小美|未消费|日式烫发|¥268|备注:无|06-02 13:00", row(unconsumed, 1));
    }

    @Test
    public void emptyNextPageRollsThePageBack() {
        // Seven orders fit on one page, so the request for page 2 comes back empty and the footer
        // returns to its idle label.
        OrderPagerFragment all = page(openOrders(7), 0);
        pull(all, false);
        waitFor("404 handled", () -> loading(all, false).equals("上拉加载更多"));
        addOrders(4);
        pull(all, false);
        // Page 2 now holds the 11th order, so the list grows from 7 to 8 only if page 2 is asked
        // for again rather than page 3.
        waitFor("page 2 asked again", () -> rows(all) == 8);
    }

    @Test
    public void deletesASelectedCancelledOrder() {
        OrderFragment orders = openOrders(7);
        OrderPagerFragment all = page(orders, 0);
        // The title's right button turns on edit mode before a row is selected.
        tap(orders.getView(), R.id.title_right_menu_text);
        drag(all, false);
        // Row index 5, the sixth row, is order 6, as the delete check below confirms.
        selectRow(all, 5);
        tap(all.getView(), R.id.del_myorder);
        waitForToast("订单删除成功");
        // The reload shows 6 rows once order 6 is flagged is_delete on the server.
        waitFor("reload", () -> rows(all) == 6);
        assertEquals("1", server.store.find("orders", "id", "6").get("is_delete").getAsString());
    }

    @Test
    public void orderDetailCallsTheSalonAndGoesBackToTheTabLeft() {
        OrderFragment orders = openOrders(7);
        click(orders.getView(), R.id.tv_guid3);
        waitFor("未消费 tab", () -> rows(page(orders, 2)) == 2);
        selectRow(page(orders, 2), 1);
        MainActivity main = (MainActivity) orders.getActivity();
        View detail = main.getFragment(SerialNumberCodes.serialViewCode16).getView();
        assertEquals("日式烫发", text(detail, R.id.myorder_detail_product_name));
        assertEquals("Tony", text(detail, R.id.myorder_detail_saloner_name));
        click(detail, R.id.myorder_detail_call);
        ViewGroup list = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_content_layout);
        // The first item of the call dialog dials the salon's number.
        list.getChildAt(0).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-26000001", dial.getDataString());
        tap(detail, R.id.title_left_menu);
        // Going back returns to the tab the detail was opened from, index 2.
        assertEquals(2, ((ViewPager) orders.getView().findViewById(R.id.viewpager)).getCurrentItem());
        waitFor("未消费 rows", () -> rows(page(orders, 2)) == 2);
    }

    private void addOrders(int n) {
        List<JsonObject> t = server.store.t("orders");
        for (int i = 0; i < n; i++) {
            // Each copy starts from order 5, so only the fields set below differ; deepCopy leaves
            // the stored order untouched.
            JsonObject o = server.store.find("orders", "id", "5").deepCopy();
            // Ids continue from the growing table size, so with 7 orders the copies become 8 to
            // 11.
            o.addProperty("id", "" + (t.size() + 1));
            // The loop index becomes the last digit of the day, giving each copy a distinct, later
            // time.
            o.addProperty("created_at", "2025-06-1" + i + " 20:00:00");
            o.addProperty("advance_time", "2025-06-1" + i + " 21:00:00");
            o.addProperty("consumer_id", "2");
            t.add(o);
        }
    }

    private static OrderFragment openOrders(int rows) {
        MainActivity main = signInOwner();
        tap(main.getFragment(SerialNumberCodes.serialViewCode24).getView(), R.id.salon_order);
        OrderFragment orders = (OrderFragment) main.getFragment(SerialNumberCodes.serialViewCode15);
        // rows returns -1 until the view exists, so the wait cannot pass before the first tab
        // shows the expected count.
        waitFor("orders", () -> orders.getView() != null && rows(page(orders, 0)) == rows);
        return orders;
    }

    @SuppressWarnings("unchecked")
    private static OrderPagerFragment page(OrderFragment f, int i) {
        try {
            // Reads the private list by reflection; a renamed field turns into an assertion
            // failure.
            java.lang.reflect.Field fd = OrderFragment.class.getDeclaredField("pagerFragments");
            fd.setAccessible(true);
            return ((List<OrderPagerFragment>) fd.get(f)).get(i);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ListView list(OrderPagerFragment p) {
        return ((PullToRefreshListView) p.getView().findViewById(R.id.order_list)).getRefreshableView();
    }

    private static ListAdapter adapter(OrderPagerFragment p) {
        // The ListView's adapter wraps the order adapter with header and footer, so counting the
        // wrapped one gives only the orders.
        return ((HeaderViewListAdapter) list(p).getAdapter()).getWrappedAdapter();
    }

    private static int rows(OrderPagerFragment p) {
        return p.getView() == null ? -1 : adapter(p).getCount();
    }

    private static String row(OrderPagerFragment p, int i) {
        // Builds a fresh view for position i, whatever the scroll position, and joins its six
        // texts with '|'.
        View v = adapter(p).getView(i, null, null);
        return text(v, R.id.order_item_name) + "|" + text(v, R.id.order_item_state) + "|" + text(v, R.id.order_item_product_name) + "|"
                + text(v, R.id.order_item_product_price) + "|" + text(v, R.id.order_item_remark) + "|" + text(v, R.id.order_item_product_time);
    }

    private static String loading(OrderPagerFragment p, boolean header) {
        ListView lv = list(p);
        // Position 0 is the header and the last position the footer; the first child of each holds
        // the loading label.
        return ((TextView) ((ViewGroup) lv.getAdapter().getView(header ? 0 : lv.getCount() - 1, null, lv)).getChildAt(0)).getText().toString();
    }

    private static void selectRow(OrderPagerFragment p, int i) {
        ListView lv = list(p);
        // Uses i + 1 because the header takes position 0 in the ListView.
        lv.performItemClick(null, i + 1, i + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two finger drags: the first scrolls the list to its top or end, the second pulls the header (refresh) or footer (load more). */
    private static void pull(OrderPagerFragment p, boolean down) {
        drag(p, down);
        drag(p, down);
        // Right after the second drag the header or footer must show its busy text; idling the
        // looper then lets the load finish.
        assertEquals(down ? "正在刷新…" : "正在加载…", loading(p, down));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(OrderPagerFragment p, boolean down) {
        View v = p.getView().findViewById(R.id.order_list);
        // Down drags start near the top and up drags at 350, each moving 20 px per step, so 100
        // steps cover 2000 px either way.
        int y = down ? 20 : 350, step = down ? 20 : -20;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Event times 1 to 100 keep every move after the down event at time 0, and the up event at
        // 101 comes last.
        for (int i = 1; i <= 100; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, y + step * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 101, MotionEvent.ACTION_UP, 10, y + step * 100, 0));
    }
}
