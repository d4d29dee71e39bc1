/*
 * Drives the app's start-up under Robolectric: each test sets the preferences, the signed-in user
 * or the network state, launches the loading activity and checks which activity it starts next and
 * what init left in the application object. Network state is faked through Robolectric's
 * connectivity shadow, and a change reaches the activity only through an explicit
 * CONNECTIVITY_ACTION broadcast sent after the shadow is updated. The server's in-memory store
 * gives the expected values and, in the routing test, is edited between launches.
 * AppConstants.apiBaseUrl is a static shared with the server set-up, so a test that redirects it
 * must point it back at the server.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.system.InitializeActivity;
import com.melvitia.ibeautystore.system.LoginActivity;
import com.melvitia.ibeautystore.utils.AppConstants;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends JobTestBase {
    @Test
    public void firstRunShowsTheGuideWhichClearsTheFlagAndOpensMain() {
        signInOwner();
        Intent next = waitForStarted(launch(LoadingActivity.class, null));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity guide = launch(WelcomeActivity.class, next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
        // Jumps through items 1 to 3 without smooth scrolling, so the pager sits on item 3 before
        // the drag.
        for (int i = 1; i <= 3; i++) pager.setCurrentItem(i, false);
        int x = 300;
        // Leftward drag: ACTION_DOWN at x 300, then three moves at 20, 40 and 60 ms to x 240, 180
        // and 120, 180 px in all. No ACTION_UP is sent.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int t = 1; t <= 3; t++) pager.dispatchTouchEvent(MotionEvent.obtain(0, t * 20, MotionEvent.ACTION_MOVE, x -= 60, 100, 0));
        assertEquals(MainActivity.class.getName(), waitForStarted(guide).getComponent().getClassName());
        // The default true makes the check fail if the key was never written, so the guide must
        // have stored false.
        assertFalse(appPrefs().getBoolean("app_first_ibeautystore", true));
    }

    @Test
    public void launcherRunsInitAndOpensLoginWithNoUserStored() {
        // Resolves the launcher entry from the manifest, so the test proves that LoadingActivity
        // is the declared entry point rather than assuming it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.melvitia.ibeautystore");
        assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
        LoadingActivity loading = launch(LoadingActivity.class, launcher);
        // The splash layout is the first child of the content frame, and its first child is the
        // TextView that shows the app name.
        ViewGroup splash = (ViewGroup) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(loading.getString(R.string.app_name), ((TextView) splash.getChildAt(0)).getText().toString());
        Intent next = waitForStarted(loading);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertInitApplied();
    }

    @Test
    public void offlineStartWaitsForTheNetworkAndThenInitsOnce() {
        // Both radio types go to DISCONNECTED before launch, so the activity starts offline.
        network(NetworkInfo.State.DISCONNECTED);
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitForToast("当前无网络,请设置");
        // Three seconds of looper time pass with no activity started, so the offline path waits
        // rather than retrying on a timer.
        idle(3000);
        assertNull(shadowOf(loading).getNextStartedActivity());
        network(NetworkInfo.State.CONNECTED);
        // Two broadcasts in a row: the later null check shows that the duplicate does not start a
        // second activity or run init twice.
        loading.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        loading.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(LoginActivity.class.getName(), waitForStarted(loading).getComponent().getClassName());
        idle(3000);
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertInitApplied();
    }

    @Test
    public void wifiOnlyTabletRetriesInitWhenTheNetworkReturnsAfterInitFailedOffline() throws Exception {
        // No mobile entry and Wi-Fi down, so the offline check sees only Wi-Fi.
        wifiOnly(NetworkInfo.State.DISCONNECTED);
        LoadingActivity loading = launch(LoadingActivity.class, null);
        waitForToast("当前无网络,请设置");
        ShadowToast.reset();
        // Port 0 picks a free port. The socket accepts the init connection but never answers, and
        // the 10 s timeout makes accept throw instead of hanging if no request comes.
        try (ServerSocket unanswered = new ServerSocket(0)) {
            unanswered.setSoTimeout(10_000);
            AppConstants.apiBaseUrl = "http://127.0.0.1:" + unanswered.getLocalPort() + "/";
            wifiOnly(NetworkInfo.State.CONNECTED);
            loading.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs the work already posted to the main looper without moving its clock, so the
            // broadcast is handled and init connects to the socket.
            idle(0);
            Socket init = unanswered.accept();
            // The network drops while the init request is open, and closing the connection then
            // makes the request fail while offline. The same toast is expected again for that
            // failed init.
            wifiOnly(NetworkInfo.State.DISCONNECTED);
            init.close();
        }
        waitForToast("当前无网络,请设置");
        // Puts the shared static back on the real server before the retry.
        AppConstants.apiBaseUrl = server.baseUrl();
        wifiOnly(NetworkInfo.State.CONNECTED);
        loading.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(LoginActivity.class.getName(), waitForStarted(loading).getComponent().getClassName());
        assertInitApplied();
    }

    @Test
    public void storedLoginIsRefreshedAndRoutedByTypeAndBarberStatus() {
        guideSeen();
        signIn(false, "13900000002", "barber456");
        JsonObject kevin = server.store.find("barbers", "id", "2");
        // Each row gives barber_status, supplier_id and the expected command extra. A null third
        // field means MainActivity with no command: status 4 with supplier 0 goes to Main, while
        // status 3 with supplier 1 expects serialViewCode44 on InitializeActivity.
        String[][] cases = {{"1", "0", "" + SerialNumberCodes.serialViewCode42}, {"2", "0", "" + SerialNumberCodes.serialViewCode43},
                {"4", "0", null}, {"3", "1", "" + SerialNumberCodes.serialViewCode44}};
        for (String[] c : cases) {
            // The stored barber row is changed in place and the store is not reset, so each launch
            // refreshes the user from the values of its own row.
            kevin.addProperty("barber_status", c[0]);
            kevin.addProperty("supplier_id", c[1]);
            Intent next = waitForStarted(launch(LoadingActivity.class, null));
            assertEquals(c[2] == null ? MainActivity.class.getName() : InitializeActivity.class.getName(), next.getComponent().getClassName());
            // getIntExtra falls back to 0, so a missing command fails unless the expected code is
            // 0.
            if (c[2] != null) assertEquals(Integer.parseInt(c[2]), next.getIntExtra("command", 0));
        }
        // The last row set supplier_id 1, so the refreshed user carries that supplier and the name
        // from the suppliers table.
        assertEquals("1", MelvitiaApp.getInstance().getUser().supplier_id);
        assertEquals(server.store.find("suppliers", "id", "1").get("name").getAsString(), MelvitiaApp.getInstance().getUser().supplier_name);
    }

    @Test
    public void storedOwnerLoginResumesToMain() {
        guideSeen();
        signInOwner();
        Intent next = waitForStarted(launch(LoadingActivity.class, null));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("supplier", MelvitiaApp.getInstance().getUser().type);
    }

    /**
     * Init copies app_key and custmer_service_phone from the server's config into the application
     * object.
     */
    private void assertInitApplied() {
        assertEquals(server.store.config.get("app_key").getAsString(), MelvitiaApp.getInstance().getAppKey());
        assertEquals(server.store.config.get("custmer_service_phone").getAsString(), MelvitiaApp.getInstance().getCustomerServicePhone());
    }

    /**
     * This is the preferences file whose app_first_ibeautystore flag decides whether the guide is
     * shown.
     */
    private static android.content.SharedPreferences appPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_base_ibeautystore", Context.MODE_PRIVATE);
    }

    private static void guideSeen() {
        // commit writes synchronously, so the flag is stored before the next launch reads it.
        appPrefs().edit().putBoolean("app_first_ibeautystore", false).commit();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A device without a mobile radio: the connectivity service has no info for TYPE_MOBILE. */
    private static void wifiOnly(NetworkInfo.State state) {
        network(state);
        // Must follow network(), which puts the TYPE_MOBILE entry back. The shadow's static map is
        // reached by its field name through reflection, so getNetworkInfo(TYPE_MOBILE) then gives
        // null.
        ReflectionHelpers.<Map<Integer, NetworkInfo>>getStaticField(ShadowConnectivityManager.class, "networkTypeToNetworkInfo")
                .remove(ConnectivityManager.TYPE_MOBILE);
    }

    private static void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi get the same state. The other arguments are subtype 0 and isAvailable
        // true.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                    ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
    }
}
