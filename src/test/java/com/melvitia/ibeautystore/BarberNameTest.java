/*
 * These tests sign in a barber, open the name editor through the side menu's user row, and check
 * what saving a new display name does. The success case follows the saved name onto the info page,
 * the side-menu header and the fake server's barber record. The other case checks that an empty
 * name only produces the refusal toast. openNamePage reads getCurrentFragment after each tap
 * because each tap replaces the current page.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melvitia.ibeautystore.utils.SerialNumberCodes;

import org.junit.Test;

public class BarberNameTest extends JobTestBase {
    @Test
    public void barberChangesTheDisplayName() {
        MainActivity main = signInBarber();
        View name = openNamePage(main);
        assertEquals("Tony", text(name, R.id.edit_modi_name));
        type(name, R.id.edit_modi_name, "Tony王");
        tap(name, R.id.title_right_menu_text);
        // Saving is asynchronous, so the test polls until the page id returns to serialViewCode3
        // before it reads any views.
        waitFor("name page closed", () -> main.getCurrentId() == SerialNumberCodes.serialViewCode3);
        assertEquals("Tony王", text(main.getCurrentFragment().getView(), R.id.saloner_info_name));
        assertEquals("Tony王", text(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.user_name));
        // The lookup holds the store's monitor so that it cannot interleave with other code that
        // locks the same store.
        synchronized (server.store) { assertEquals("Tony王", server.store.find("barbers", "id", "1").get("barber_nickname").getAsString()); }
    }

    @Test
    public void anEmptyNameIsRefused() {
        View name = openNamePage(signInBarber());
        type(name, R.id.edit_modi_name, "");
        tap(name, R.id.title_right_menu_text);
        waitForToast("美发师名字不能为空");
    }

    private View openNamePage(MainActivity main) {
        tap(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.user_detail_layout);
        tap(main.getCurrentFragment().getView(), R.id.saloner_info_nasaloner_layout);
        return main.getCurrentFragment().getView();
    }
}
