/*
 * Checks the salon information page reached from the home page's user layout: its fields, closing
 * the salon, and setting the address through the location page. Address tests go from the info
 * page to the set-address page, then to the location page, and back. The location page's Geocoder
 * is reached by reflection, so the test can give it a result after the first lookup has failed.
 * Store values are read through supplier, which holds the store's lock while reading.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melvitia.ibeautystore.system.SalonInfoFragment;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

public class SalonInfoTest extends JobTestBase {
    @Test
    public void ownerClosesTheSalonFromItsInfoPage() {
        MainActivity main = signInOwner();
        View v = openSalonInfo(main);
        assertEquals("丽人美发沙龙", text(v, R.id.info_name));
        assertEquals("8.5折", text(v, R.id.info_dis));
        assertEquals("深圳市南山区科技园路1号", text(v, R.id.info_address));
        // Turning the toggle off stores state "0" both in UserPrefs and in the server's supplier
        // row. The wait polls the preference.
        click(v, R.id.img_setup_open);
        waitFor("salon closed", () -> "0".equals(UserPrefs.getSalonState(main)));
        assertEquals("0", supplier("status"));
    }

    @Test
    public void ownerLocatesPicksASuggestionAndSavesTheAddress() throws Exception {
        MainActivity main = signInOwner();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.94);
        // A last known GPS location is seeded so the location page has coordinates to look up.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        tap(openSalonInfo(main), R.id.info_address_layout);
        tap(main.getCurrentFragment().getView(), R.id.set_address_now);
        MelvitiaFragment location = main.getCurrentFragment();
        // The first lookup finds no address and shows this toast. The following wait passes only
        // if the page asks the geocoder again after it has been given a result.
        waitForToast("定位失败,请检查网络");
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("广东省");
        a.setLocality("深圳市");
        a.setSubLocality("南山区");
        a.setAddressLine(0, "广东省深圳市南山区文心五路33号");
        shadowOf(geocoder(location)).setFromLocation(Collections.singletonList(a));
        waitFor("location fix", () -> text(location.getView(), R.id.location_search_edit).equals("广东省深圳市南山区文心五路33号"));
        ListView list = (ListView) location.getView().findViewById(R.id.seach_poi_list);
        // With the located address, the list offers two places.
        assertEquals(2, list.getAdapter().getCount());
        type(location.getView(), R.id.location_search_edit, "海岸城");
        // Typing a place name narrows the suggestions to a single entry.
        waitFor("suggestion", () -> list.getAdapter().getCount() == 1);
        // Position 0 picks that single suggestion. Running the looper then returns to the
        // set-address page.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View set = main.getCurrentFragment().getView();
        assertEquals("深圳市南山区海岸城", text(set, R.id.set_address_now));
        type(set, R.id.set_address_detail, "3楼 A&B座");
        click(set, R.id.set_address_sure);
        waitFor("address saved", () -> main.getCurrentFragment() instanceof SalonInfoFragment);
        // The info page shows city and district followed by the detail. The store's detail keeps
        // the place name plus the typed text.
        assertEquals("深圳市南山区海岸城3楼 A&B座", text(main.getCurrentFragment().getView(), R.id.info_address));
        assertEquals("海岸城3楼 A&B座", supplier("detail"));
        // The saved longitude is the chosen place's value, not the 113.94 of the seeded GPS
        // location.
        assertEquals("113.9361", supplier("longitude"));
    }

    @Test
    public void withoutAFixOrAMatchingPlaceNoAddressIsPickedAndSavingAsksForOne() {
        MainActivity main = signInOwner();
        tap(openSalonInfo(main), R.id.info_address_layout);
        View set = main.getCurrentFragment().getView();
        // No GPS location is seeded here, so the lookup fails at once.
        tap(set, R.id.set_address_now);
        View location = main.getCurrentFragment().getView();
        waitForToast("定位失败,请检查网络");
        type(location, R.id.location_search_edit, "火星基地");
        shadowOf(Looper.getMainLooper()).idle();
        // A name the place search does not know leaves the suggestion list empty.
        assertEquals(0, ((ListView) location.findViewById(R.id.seach_poi_list)).getAdapter().getCount());
        tap(location, R.id.location_search_cancel);
        // Confirming with no place picked gives this toast, and the stored detail keeps its seeded
        // value.
        click(set, R.id.set_address_sure);
        waitForToast("请定位您门店的地址,详细地址可选填");
        assertEquals("科技园路1号", supplier("detail"));
    }

    private View openSalonInfo(MainActivity main) {
        tap(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.user_detail_layout);
        return main.getCurrentFragment().getView();
    }

    private String supplier(String field) {
        // The store is read while holding its own monitor, the same lock the other code in this
        // document takes before touching it.
        synchronized (server.store) { return server.store.find("suppliers", "id", "1").get(field).getAsString(); }
    }

    /** The Geocoder that the location stand-in asks, held by LocationFragment's LocationUtils. */
    private static Geocoder geocoder(Object o) throws Exception {
        // Each name is looked up with getDeclaredField on the runtime class of the current object,
        // so every field must be declared on that exact class. A name that is not found throws
        // NoSuchFieldException.
        for (String name : new String[] {"locationUtils", "client", "geocoder"}) {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            o = f.get(o);
        }
        return (Geocoder) o;
    }
}
