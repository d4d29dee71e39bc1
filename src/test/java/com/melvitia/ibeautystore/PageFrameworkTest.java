/*
 * Checks MainActivity's page framework from start to finish. A FragmentPage registered as a target
 * opens SalonInfoFragment over the home page. The title bar's left button returns to home and
 * leaves the back stack empty. A result sent with notifyCallback from the opened fragment reaches
 * the callback set on the page. The same page object is registered twice, so one FragmentPage can
 * be opened again after it has closed.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvitia.ibeautystore.system.SalonInfoFragment;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;

import org.junit.Test;

public class PageFrameworkTest extends JobTestBase {
    @Test
    public void pageOpensFromMainBackReturnsAndResultsReachTheOpener() {
        MainActivity main = signInOwner();
        waitFor("home page", () -> main.getCurrentFragment() != null);
        int home = main.getCurrentId();
        // A two-slot array lets the lambda record the code and value, since a lambda can only
        // capture effectively final locals.
        Object[] got = new Object[2];
        FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode2);
        page.setCallback((code, value) -> { got[0] = code; got[1] = value; });

        main.registerTarget(page);
        waitFor("salon info page", () -> main.getCurrentFragment() instanceof SalonInfoFragment);
        MelvitiaFragment info = main.getCurrentFragment();
        assertTrue(info.isVisible());
        tap(info.getView(), R.id.title_left_menu);
        assertEquals(home, main.getCurrentId());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        main.registerTarget(page);
        waitFor("salon info page again", () -> main.getCurrentFragment() instanceof SalonInfoFragment);
        main.getCurrentFragment().notifyCallback(7, "done");
        assertArrayEquals(new Object[] {7, "done"}, got);
        // After a result is delivered, the current id must be home again, so sending a result also
        // closes the page.
        assertEquals(home, main.getCurrentId());
    }
}
