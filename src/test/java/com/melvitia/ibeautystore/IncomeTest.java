/*
 * Exercises the owner's income page and the pages it opens (withdrawal confirmation, account
 * editing, withdrawal history and detail, salon and barber income tabs), plus the barber's own
 * income pager, against a server store that each test edits first. openIncome signs in as owner,
 * taps the income tile and waits until the account-loading dialog has closed; page waits until the
 * current fragment has the wanted type and a view. The pull-list helpers rows, pullUp, drag and
 * replied work on the list inside PullToRefreshListView, which counts a loading header and footer
 * besides its data rows. Server errors are provoked by storing JSON objects in fields the server
 * must add up or sort.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.home.HomeFragment;
import com.melvitia.ibeautystore.home.InComeFragment;
import com.melvitia.ibeautystore.home.IncomeConfirmFragment;
import com.melvitia.ibeautystore.home.IncomeDetailFragment;
import com.melvitia.ibeautystore.home.IncomeDetailPagerFragment;
import com.melvitia.ibeautystore.home.IncomeHisDetailFragment;
import com.melvitia.ibeautystore.home.IncomeHistorysFragment;
import com.melvitia.ibeautystore.home.ModiAlipayAccountFragment;
import com.melvitia.ibeautystore.home.OrderDetailFragment;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.libary.pullrorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** D1–D5: income summary, withdrawals, the withdrawal account, withdrawal history and income lists. */
public class IncomeTest extends JobTestBase {
    /**
     * Set by openIncome or a sign-in; page and the current-fragment assertions read it.
     */
    private MainActivity main;

    @Test
    public void ownerSeesTheIncomeSummaryFromTheHomeTile() {
        View v = openIncome().getView();
        // 296 is the salon's 98 plus the barber's 198; the barber's 198 is already withdrawn, so
        // 98 remains to withdraw.
        assertEquals("296", text(v, R.id.income_all));
        assertEquals("98", text(v, R.id.income_now));
        assertEquals("您通过平台已提现198元", text(v, R.id.income_history));
        assertEquals("门店: 98元", text(v, R.id.income_salon_total_fee));
        assertEquals("美发师: 198元", text(v, R.id.income_saloner_total_fee));
        assertEquals("门店: 98元", text(v, R.id.income_salon_balance_fee));
        assertEquals("美发师: 0元", text(v, R.id.income_saloner_balance_fee));
        assertEquals("lili@example.com", text(v, R.id.income_account));
    }

    @Test
    public void ownerAppliesForAWithdrawalAndTheButtonLocks() {
        InComeFragment income = openIncome();
        click(income.getView(), R.id.income_sure);
        View confirm = page(IncomeConfirmFragment.class).getView();
        assertEquals("李丽", text(confirm, R.id.income_confirm_account_name));
        assertEquals("98", text(confirm, R.id.income_confirm_num));
        click(confirm, R.id.income_account_sure);
        waitForToast("申请提交成功,请等待审核");
        // After success the app returns to the same income fragment instance, which then shows the
        // locked button.
        assertSame(income, page(InComeFragment.class));
        assertEquals("提现申请未审核", text(income.getView(), R.id.income_sure));
        assertFalse(income.getView().findViewById(R.id.income_sure).isClickable());
        JsonObject w = last("withdraws");
        assertEquals("0", w.get("is_verify").getAsString());
        // The 98 shown is stored as 9800, a hundredfold, with is_verify 0 while it awaits review.
        assertEquals("9800", w.get("cash_fee").getAsString());
    }

    @Test
    public void aWithdrawalPendingOnTheServerGets403AndMayBeRetried() {
        InComeFragment income = openIncome();
        // The pending withdrawal is added after the page loaded, so the app still offers
        // withdrawal and only the server refuses.
        server.store.t("withdraws").add(withdraw("9", "0"));
        click(income.getView(), R.id.income_sure);
        View confirm = page(IncomeConfirmFragment.class).getView();
        click(confirm, R.id.income_account_sure);
        waitForToast("无法提现,有一个提现申请正在审核");
        assertTrue(confirm.findViewById(R.id.income_account_sure).isClickable());
        // The store holds the seeded withdrawal and the added one; the refused request added none.
        assertEquals(2, server.store.t("withdraws").size());
    }

    @Test
    public void aPendingWithdrawalAtLoginLeavesTheButtonDisabled() {
        // Added before login, so the page already loads in the pending state and its button opens
        // nothing.
        server.store.t("withdraws").add(withdraw("9", "0"));
        View v = openIncome().getView();
        assertEquals("提现申请未审核", text(v, R.id.income_sure));
        click(v, R.id.income_sure);
        assertTrue(main.getCurrentFragment() instanceof InComeFragment);
    }

    @Test
    public void aZeroBalanceIsNotOfferedForWithdrawal() {
        // Giving income 2 a withdraw_id counts it as withdrawn, so the available balance drops to
        // 0.
        server.store.find("incomes", "id", "2").addProperty("withdraw_id", "1");
        View v = openIncome().getView();
        assertEquals("0", text(v, R.id.income_now));
        click(v, R.id.income_sure);
        waitForToast("您的可提现金额为0");
        assertTrue(main.getCurrentFragment() instanceof InComeFragment);
    }

    @Test
    public void withNoAccountNeitherWithdrawalNorAccountEditOpens() {
        // With no withdrawal account, the totals still show but both withdrawing and editing the
        // account are refused with a toast.
        server.store.t("fund_accounts").clear();
        View v = openIncome().getView();
        assertEquals("296", text(v, R.id.income_all));
        assertEquals("您通过平台已提现198元", text(v, R.id.income_history));
        click(v, R.id.income_sure);
        waitForToast("您还没有提现账户");
        click(v, R.id.income_account_modify);
        waitForToast("您还没有提现账户,请联系客服添加");
        assertTrue(main.getCurrentFragment() instanceof InComeFragment);
    }

    @Test
    public void aFundRecordThatFailsToLoadLeavesTheButtonsInert() {
        main = signInOwner();
        JsonObject broken = withdraw("9", "1");
        broken.add("cash_fee", new JsonObject()); // the server cannot add it up and answers 500
        server.store.t("withdraws").add(broken);
        tap(page(HomeFragment.class).getView(), R.id.salon_income);
        InComeFragment income = page(InComeFragment.class);
        // The loading dialog closing marks that the failed reply was handled before the controls
        // are tried.
        waitFor("reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(income.getView(), R.id.income_sure);
        click(income.getView(), R.id.income_go_hisoryt);
        tap(income.getView(), R.id.view3);
        // None of the three controls left the income page.
        assertSame(income, main.getCurrentFragment());
    }

    @Test
    public void ownerChangesTheWithdrawalAccount() {
        InComeFragment income = openIncome();
        click(income.getView(), R.id.income_account_modify);
        View edit = page(ModiAlipayAccountFragment.class).getView();
        assertEquals("李丽", text(edit, R.id.income_account_name));
        type(edit, R.id.income_account_name, "王芳");
        type(edit, R.id.income_account, "wangfang@example.com");
        click(edit, R.id.income_account_modi_sure);
        waitForToast("提现账户修改成功");
        assertSame(income, page(InComeFragment.class));
        waitFor("new account shown", () -> "wangfang@example.com".equals(text(income.getView(), R.id.income_account)));
        JsonObject a = server.store.find("fund_accounts", "id", "1");
        assertEquals("王芳", a.get("user_name").getAsString());
        assertEquals("wangfang@example.com", a.get("card_number").getAsString());
        // The mobile number is not on the form and keeps its stored value.
        assertEquals("13800000001", a.get("mobile").getAsString());
    }

    @Test
    public void anEmptyAccountNumberIsNotSent() {
        click(openIncome().getView(), R.id.income_account_modify);
        View edit = page(ModiAlipayAccountFragment.class).getView();
        // A lone space counts as no number: the field shows an error, the page stays and the
        // server row is unchanged.
        type(edit, R.id.income_account, " ");
        click(edit, R.id.income_account_modi_sure);
        assertEquals("请输入账号", ((BNEditText) edit.findViewById(R.id.income_account)).getErrorTips());
        assertTrue(main.getCurrentFragment() instanceof ModiAlipayAccountFragment);
        assertEquals("lili@example.com", server.store.find("fund_accounts", "id", "1").get("card_number").getAsString());
    }

    @Test
    public void ownerReadsTheWithdrawalHistoryAndOneWithdrawal() {
        click(openIncome().getView(), R.id.income_go_hisoryt);
        View v = page(IncomeHistorysFragment.class).getView();
        assertEquals("198", text(v, R.id.income_all));
        ListView list = rows(v, 1);
        // Position 1 is the first withdrawal; position 0 is the loading header.
        assertEquals("提现成功", row(list, 1, R.id.income_history_item_state));
        list.performItemClick(null, 1, 0);
        View d = page(IncomeHisDetailFragment.class).getView();
        assertEquals("198", text(d, R.id.income_history_detail_num));
        assertEquals("李丽", text(d, R.id.income_history_detail_user));
        assertEquals("2025-05-22", text(d, R.id.income_history_detail_date));
        assertEquals("示例平台", text(d, R.id.income_history_detail_auditer));
        assertEquals("2025-05-25 16:00:00", text(d, R.id.income_history_detail_audit_date));
        assertEquals("提现成功", text(d, R.id.income_history_detail_audit_state));
    }

    @Test
    public void theHistoryLoadsMoreOnPullUpUntilAnEmptyPage() {
        // Eleven more withdrawals join the seeded one, twelve in all; the first page shows ten.
        for (int i = 2; i <= 12; i++) server.store.t("withdraws").add(withdraw("" + i, "2"));
        click(openIncome().getView(), R.id.income_go_hisoryt);
        View v = page(IncomeHistorysFragment.class).getView();
        rows(v, 10);
        // a row the server cannot sort makes it answer 500: page 2 fails, and the next pull-up asks for it again
        JsonObject broken = withdraw("13", "2");
        broken.add("created_at", new JsonObject());
        server.store.t("withdraws").add(broken);
        pullUp(v);
        // Waits for the failed load to close its header and footer before the broken row is
        // removed.
        replied(v);
        server.store.t("withdraws").remove(broken);
        // The retry asks for page 2 again and now gets the two remaining rows, twelve in all.
        pullUp(v);
        rows(v, 12);
        // A third pull-up gets an empty page: a toast, and the count stays twelve.
        pullUp(v);
        waitForToast("已加载所有数据");
        rows(v, 12);
    }

    @Test
    public void anEmptyHistorySaysSo() {
        server.store.t("withdraws").clear();
        click(openIncome().getView(), R.id.income_go_hisoryt);
        waitForToast("您还没有提现记录");
    }

    @Test
    public void ownerBrowsesSalonAndBarberIncomeAndOpensAnOrder() {
        tap(openIncome().getView(), R.id.view3);
        View v = page(IncomeDetailFragment.class).getView();
        assertEquals("98元", text(v, R.id.salon_num));
        assertEquals("0元", text(v, R.id.saloner_num)); // unpaid: the barber's 198 is withdrawn
        View[] tabs = tabs(v);
        assertEquals("深层护理", row(rows(tabs[0], 1), 1, R.id.income_detail_item_name));
        // The second tab's label switches the pager to the barber page.
        click(v, R.id.tv_guid1_2);
        assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpager)).getCurrentItem());
        ListView barber = rows(tabs[1], 1);
        assertEquals("时尚染发", row(barber, 1, R.id.income_detail_item_name));
        barber.performItemClick(null, 1, 0);
        assertEquals("时尚染发", text(page(OrderDetailFragment.class).getView(), R.id.myorder_detail_product_name));
        // Going back from the order must restore the barber tab and list it again.
        tap(page(OrderDetailFragment.class).getView(), R.id.title_left_menu);
        View back = page(IncomeDetailFragment.class).getView();
        assertEquals(1, ((ViewPager) back.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("时尚染发", row(rows(tabs(back)[1], 1), 1, R.id.income_detail_item_name));
    }

    @Test
    public void barberOpensOwnIncomeFromTheHomeTileAndAnOrder() {
        main = signInBarber();
        tap(page(HomeFragment.class).getView(), R.id.salon_income);
        View v = page(IncomeDetailPagerFragment.class).getView();
        assertEquals("¥198", text(v, R.id.tv_top_title_02));
        // The barber's list holds the one paid order, whose detail page shows the same price.
        ListView list = rows(v, 1);
        assertEquals("198", row(list, 1, R.id.income_detail_item_num));
        list.performItemClick(null, 1, 0);
        View order = page(OrderDetailFragment.class).getView();
        assertEquals("时尚染发", text(order, R.id.myorder_detail_product_name));
        assertEquals("¥198", text(order, R.id.myorder_detail_order_price2));
    }

    @Test
    public void incomeListsPageOnPullUpAndShowAnEmptyPage() {
        // Ten copies of income 2, ids 3 to 12, join the salon's list.
        for (int i = 3; i <= 12; i++) {
            JsonObject in = server.store.find("incomes", "id", "2").deepCopy();
            in.addProperty("id", "" + i);
            server.store.t("incomes").add(in);
        }
        // Without barber incomes the barber tab is empty and the salon list holds eleven rows: ten
        // on the first page, one on the second.
        server.store.t("incomes").removeIf(i -> i.get("fee_source").getAsString().equals("barber"));
        tap(openIncome().getView(), R.id.view3);
        View[] tabs = tabs(page(IncomeDetailFragment.class).getView());
        View salon = tabs[0];
        rows(salon, 10);
        drag(salon.findViewById(R.id.income_history_list), -600); // pull down: page 1 again
        replied(salon);
        rows(salon, 10);
        pullUp(salon);
        rows(salon, 11);
        pullUp(salon);
        // The second pull-up finds nothing more and says so by toast.
        waitForToast("没有更多客户");
        View barber = tabs[1];
        waitFor("no data", () -> barber.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    private InComeFragment openIncome() {
        main = signInOwner();
        tap(page(HomeFragment.class).getView(), R.id.salon_income);
        InComeFragment f = page(InComeFragment.class);
        // The loading dialog is matched by its message, so an earlier loading dialog closing does
        // not end the wait; closing this one means the account reply was handled.
        waitFor("accounts", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && !d.isShowing() && "正在获取提现账户...".equals(((TextView) d.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        });
        return f;
    }


    private <T extends MelvitiaFragment> T page(Class<T> type) {
        // A fragment may be current before its view is created, so both are awaited.
        waitFor(type.getSimpleName(), () -> type.isInstance(main.getCurrentFragment()) && main.getCurrentFragment().getView() != null);
        return type.cast(main.getCurrentFragment());
    }

    /** The two tab pages (salon, barber) in the detail page's pager. */
    private static View[] tabs(View detail) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
        // Both tab pages must be attached before they are returned by position.
        waitFor("tabs", () -> pager.getChildCount() == 2);
        return new View[] {pager.getChildAt(0), pager.getChildAt(1)};
    }

    /** Waits until the page's pull list holds n rows (besides its loading header and footer). */
    private static ListView rows(View root, int n) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.income_history_list)).getRefreshableView();
        waitFor(n + " rows", () -> list.getCount() - 2 == n);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        // With no view to reuse, the adapter builds a fresh row view, so rows off screen can be
        // read too.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Scrolls the pull list to its end (one drag), then pulls it up past its end (another). */
    private static void pullUp(View root) {
        View v = root.findViewById(R.id.income_history_list);
        ListView l = ((PullToRefreshListView) v).getRefreshableView();
        View end = l.getChildAt(l.getChildCount() - 1);
        // When the last row is not fully in view, one long drag first scrolls to the end; the
        // 600-pixel drag then pulls past the end to load more.
        if (l.getLastVisiblePosition() < l.getCount() - 1 || end.getBottom() > l.getHeight()) drag(v, 1500);
        drag(v, 600);
    }

    /** Drags the finger up by that many pixels, or down for a negative count. */
    private static void drag(View v, int by) {
        int up = Integer.signum(by);
        // An upward drag starts 5 pixels above the bottom edge and a downward one 5 pixels below
        // the top, so the whole distance stays within the view.
        float x = v.getWidth() / 2f, y = up > 0 ? v.getHeight() - 5 : 5;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves go in 20-pixel steps, each half a millisecond per pixel later; for 600 that is 30
        // moves, ending 600 pixels from the start at time 300.
        for (int d = 20; d <= by * up; d += 20) v.dispatchTouchEvent(MotionEvent.obtain(0, d / 2, MotionEvent.ACTION_MOVE, x, y - up * d, 0));
        // The finger lifts at the full distance, 10 ms after the last move.
        v.dispatchTouchEvent(MotionEvent.obtain(0, by * up / 2 + 10, MotionEvent.ACTION_UP, x, y - by, 0));
    }

    /** Waits until a reply has ended the pull list's refresh, closing its loading header and footer. */
    private static void replied(View root) {
        ListView l = ((PullToRefreshListView) root.findViewById(R.id.income_history_list)).getRefreshableView();
        // A closed header and footer both have height 0.
        waitFor("reply", () -> loading(l, 0) == 0 && loading(l, l.getCount() - 1) == 0);
    }

    private static int loading(ListView l, int position) {
        // The first child of the entry at that position is its loading area; its layout height is
        // nonzero while loading shows.
        return ((ViewGroup) l.getAdapter().getView(position, null, l)).getChildAt(0).getLayoutParams().height;
    }

    private JsonObject last(String table) {
        List<JsonObject> l = server.store.t(table);
        // The most recently added row, such as the one a withdrawal request created.
        return l.get(l.size() - 1);
    }

    private static JsonObject withdraw(String id, String verify) {
        JsonObject w = new JsonObject();
        // Every field is fixed except the id and the verify state the caller passes; the fee is
        // 100 and the account matches the seeded one.
        for (String[] kv : new String[][] {{"id", id}, {"supplier_id", "1"}, {"fund_account_id", "1"}, {"cash_fee", "100"}, {"is_verify", verify},
                {"user_name", "李丽"}, {"card_number", "lili@example.com"}, {"created_at", "2025-01-01 10:00:00"}})
            w.addProperty(kv[0], kv[1]);
        return w;
    }
}
