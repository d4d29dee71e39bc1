/*
 * Signs in through the real login flow as owner or barber, opens the customer, fans, review and
 * message pages, and checks what they list against the server's seeded rows. Pages load
 * asynchronously, so each check waits on the main looper through waitFor, tap or settle before it
 * reads views. The row helper first asserts the current page's type, then waits for the list to
 * hold n data rows. Messages are opened from the title bar, and one test deletes them by long
 * press and a confirmation dialog, then checks both the list and the server store.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitia.ibeautystore.home.CusListFragment;
import com.melvitia.ibeautystore.home.EvaListFragment;
import com.melvitia.ibeautystore.home.FansFragment;
import com.melvitia.ibeautystore.home.NoteListFragment;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** H1–H5: customers, fans, reviews and messages. */
public class CustomersAndMessagesTest extends JobTestBase {
    @Test
    public void ownerListsCustomersAndCallsOne() {
        MainActivity main = signInOwner();
        tap(home(main), R.id.salon_customer);
        // Index 0 is the first customer; row maps it to list child 1, skipping the pull header.
        View row = row(main, CusListFragment.class, 0, 3);
        assertEquals("阿杰", text(row, R.id.item_custoner_name));
        tap(row, R.id.item_custoner_call);
        // The call button must start a dial intent carrying the customer's number, not place the
        // call itself.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000002", dial.getDataString());
    }

    @Test
    public void barberSeesFansGrid() {
        MainActivity main = signInBarber();
        TextView fans = (TextView) home(main).findViewById(R.id.tv_saloner_fans_num);
        assertEquals("粉丝3名", fans.getText().toString());
        fans.performClick();
        // The click only posts the page change, so the looper is idled before the current fragment
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        MelvitiaFragment page = main.getCurrentFragment();
        assertTrue(page instanceof FansFragment);
        ViewGroup grid = (ViewGroup) page.getView().findViewById(R.id.gv_fans_img);
        // The grid fills only after the fans reply arrives, so the test waits for three children
        // before reading the first name.
        waitFor("fans", () -> grid.getChildCount() == 3);
        assertEquals("小美", text(grid.getChildAt(0), R.id.tv_fans_name));
    }

    @Test
    public void ownerReadsReviewsWithTagsAndScores() {
        MainActivity main = signInOwner();
        tap(home(main), R.id.salon_evaluate);
        // Of the three rows, index 0 is the header holding the tag groups and indexes 1 and 2 are
        // reviews.
        View header = row(main, EvaListFragment.class, 0, 3);
        // The first group holds the good tags and the second the bad ones; each tag's text ends
        // with its count in brackets.
        ViewGroup good = (ViewGroup) header.findViewById(R.id.tag_group_1), bad = (ViewGroup) header.findViewById(R.id.tag_group_2);
        assertEquals("服务好(3)", ((TextView) good.getChildAt(0)).getText().toString());
        assertEquals(2, good.getChildCount());
        assertEquals("等待久(1)", ((TextView) bad.getChildAt(0)).getText().toString());
        View first = row(main, EvaListFragment.class, 1, 3);
        assertEquals("Tony", text(first, R.id.eva_saloner_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.careful_eva).getVisibility());
        assertEquals("3", text(first, R.id.evaluate_zan_num));
        // (10 + 9 + 10) / 3 -> 96 of 100: four full stars and a half
        assertEquals(R.drawable.star_s, shadowOf(first.findViewById(R.id.star04).getBackground()).getCreatedFromResId());
        // getCreatedFromResId reports the drawable resource a background came from, so each star's
        // state is compared by resource id rather than by pixels.
        assertEquals(R.drawable.star_h, shadowOf(first.findViewById(R.id.star05).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, row(main, EvaListFragment.class, 2, 3).findViewById(R.id.careful_eva).getVisibility());
    }

    @Test
    public void titleIconOpensMessagesAndHidesTheDot() {
        MainActivity main = signInOwner();
        View dot = main.findViewById(R.id.new_note_tip);
        // The dot is set only once the unread-count reply has arrived, so it is awaited rather
        // than read at once.
        waitFor("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        settle(); // the home page asks for the profile twice
        // This is the page the menu icon reveals; isShown is true only while the menu is open.
        View menu = main.getFragment(SerialNumberCodes.serialViewCode1).getView();
        touchWhereDrawn(main, ((ViewGroup) main.findViewById(R.id.title_left_menu)).getChildAt(0)); // 菜单, with the dot showing
        assertTrue(menu.isShown());
        // Closing the menu again means the next assertion shows that the message icon, not the
        // menu, changed the screen.
        main.toggleMenu();
        touchWhereDrawn(main, ((ViewGroup) main.findViewById(R.id.title_right_menu)).getChildAt(0)); // 消息
        assertFalse(menu.isShown());
        // Opening the messages clears the unread dot.
        assertEquals(View.GONE, dot.getVisibility());
        View first = row(main, NoteListFragment.class, 0, 2);
        assertEquals("提现到账", text(first, R.id.note_title));
        assertEquals("现", text(first, R.id.note_type));
        assertEquals("2025-05-25", text(first, R.id.note_time));
    }

    /** A touch down and up dispatched to the window at the centre of where the view is drawn. */
    private static void touchWhereDrawn(MainActivity main, View view) {
        // Fifty milliseconds of looper time let pending layout run, so the view's window position
        // is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the drawn view: a view at (10, 40) that is 100 by 60 is touched at (60,
        // 70).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // The event goes to the activity, not the view, so the window's own routing picks the
        // target under that point, as a finger would.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressDeletesAMessage() {
        MainActivity main = signInOwner();
        // The title bar lives in the activity window, so it is looked up from the decor view
        // rather than from a fragment.
        tap(main.getWindow().getDecorView(), R.id.title_right_menu);
        deleteFirst(main, 2);
        ListView list = list(main);
        // Three adapter entries are the remaining message plus the header and footer that the list
        // always counts.
        waitFor("reload", () -> list.getAdapter().getCount() == 3);
        assertNull(server.store.find("notifys", "id", "2"));
        assertEquals("系统通知", text(row(main, NoteListFragment.class, 0, 1), R.id.note_title));
        // Deleting the last message leaves only the header and footer, two entries, and shows the
        // empty view.
        deleteFirst(main, 1);
        View empty = main.getCurrentFragment().getView().findViewById(R.id.no_data);
        waitFor("no messages", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("the deleted row is gone", 2, list.getAdapter().getCount());
    }

    /** Long-presses the first of n messages and confirms its deletion. */
    private void deleteFirst(MainActivity main, int n) {
        View first = row(main, NoteListFragment.class, 0, n);
        // Only a down event is sent; holding it for a second of looper time lets the long-press
        // timeout fire inside the first row, five pixels below its top.
        list(main).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, first.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The latest dialog is the confirmation that the long press opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定删除消息吗", text(dialog, R.id.dialog_text01));
        click(dialog, R.id.confirm_yes);
    }

    private static View home(MainActivity main) {
        return main.getFragment(SerialNumberCodes.serialViewCode24).getView();
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.getCurrentFragment().getView().findViewById(android.R.id.list);
    }

    /** Waits until the current page, of the given type, lists n rows, and returns row i's view (after the pull header). */
    private static View row(MainActivity main, Class<?> page, int i, int n) {
        assertTrue(page.isInstance(main.getCurrentFragment()));
        ListView list = list(main);
        // The adapter counts a header and footer besides the n rows, and the child count ensures
        // row i is laid out; for i = 0 and n = 3 it waits for count 5 and at least 2 children,
        // then returns child 1.
        waitFor("rows", () -> list.getAdapter().getCount() == n + 2 && list.getChildCount() > i + 1);
        return list.getChildAt(i + 1);
    }
}
