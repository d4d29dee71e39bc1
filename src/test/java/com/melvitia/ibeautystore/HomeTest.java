/*
 * Checks the home dashboard each role sees after a real login: order, income, review and customer
 * counts, score, unread dot and, for the owner, slider pictures and an update offer. The tile
 * texts are joined with "|" so that one assertion compares them all at once. The owner test also
 * shows that a cancelled press on the income tile restores its white background and opens nothing.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvitia.ibeautystore.utils.SerialNumberCodes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends JobTestBase {
    @Test
    public void ownerDashboardShowsCountsScoreDotPicturesAndTheUpdateOffer() {
        // Raising the latest version_id in the server config makes the app offer an update, whose
        // dialog text the test checks once the pictures have loaded.
        server.store.config.getAsJsonObject("latest").addProperty("version_id", "4");
        MainActivity main = signInOwner();
        View home = main.getFragment(SerialNumberCodes.serialViewCode24).getView();
        // The profile reply fills every tile, so waiting on the order count ensures the other
        // fields are set before they are joined.
        waitFor("profile", () -> text(home, R.id.salon_order_num).equals("7单"));
        assertEquals("¥296|2条|3名|8.8|2张", text(home, R.id.salon_income_num) + "|" + text(home, R.id.salon_evaluate_num) + "|"
                + text(home, R.id.salon_customer_num) + "|" + text(home, R.id.salon_score_1) + text(home, R.id.salon_score_2) + "|"
                + text(home, R.id.slider_image_position));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_note_tip).getVisibility());
        // The slider's first child is the pager that pages through the pictures.
        ViewPager slides = (ViewPager) ((ViewGroup) home.findViewById(R.id.salon_slider)).getChildAt(0);
        // Pictures load separately from their list, so the wait covers both the page count and the
        // first image's drawable.
        waitFor("pictures", () -> slides.getAdapter().getCount() == 2 && ((ImageView) slides.getChildAt(0)).getDrawable() != null);
        assertEquals("修复已知问题", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_text01));

        // A press the parent takes over (cancel) shows the row unpressed again and opens nothing.
        View income = home.findViewById(R.id.salon_income);
        Object shown = main.getCurrentFragment();
        income.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        income.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertEquals(Color.WHITE, ((ColorDrawable) income.getBackground()).getColor());
        // settle gives any click posted by the press time to run, so an unchanged current fragment
        // proves nothing was opened.
        settle();
        assertEquals(shown, main.getCurrentFragment());
    }

    @Test
    public void barberDashboardShowsOwnCountsScoreAndFans() {
        MainActivity main = signInBarber();
        View home = main.getFragment(SerialNumberCodes.serialViewCode24).getView();
        waitFor("profile", () -> text(home, R.id.salon_order_num).equals("3单"));
        assertEquals("¥198|1条|2名|9.2|粉丝3名", text(home, R.id.salon_income_num) + "|" + text(home, R.id.salon_evaluate_num) + "|"
                + text(home, R.id.salon_customer_num) + "|" + text(home, R.id.saloner_score_1) + text(home, R.id.saloner_score_2) + "|"
                + text(home, R.id.tv_saloner_fans_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_note_tip).getVisibility());
        // The barber's dashboard hides the scan entry.
        assertEquals(View.GONE, home.findViewById(R.id.scan_qrcode_L).getVisibility());
    }
}
