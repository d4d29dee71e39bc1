package com.melvitia.ibeautystore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.melvitia.ibeautystore.system.LoginActivity;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Starts the stand-in server and drives the main looper while real network threads answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected ApiServer server;
    /** The screens a test opened; closed at its end so that nothing of them runs in the next test. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startServer() {
        server = ApiServer.start();
        server.reset();
    }

    /**
     * Replies still on their way belong to this test's app: they are dropped, and pictures still
     * loading are shown while this test's views exist, not handed to the next test.
     */
    @After
    public void dropPendingReplies() {
        MelvitiaApp.getInstance().getRequestQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
        settle();
        for (ActivityController<?> screen : launched) screen.close();
        launched.clear();
    }

    /** Runs the main looper for a moment of real time, so that replies already sent arrive. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Runs the main looper (advancing its clock) until the condition holds or 10 s pass. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) Assert.fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text; the fragments reuse one toast and change the text of its own view. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View shown = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.txt_toastshow);
        return shown != null ? ((TextView) shown).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toastText()));
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("next activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts from the launcher (init against the server) and returns the login screen. */
    protected static LoginActivity openLogin() {
        Activity loading = launch(LoadingActivity.class, null);
        return launch(LoginActivity.class, waitForStarted(loading));
    }

    /** Types into the login form, picks the role and taps the login button. */
    protected static void submitLogin(LoginActivity login, boolean owner, String account, String password) {
        View root = login.getWindow().getDecorView();
        type(root, R.id.login_loginName, account);
        type(root, R.id.login_pwd, password);
        click(root, owner ? R.id.radio_salon_layout : R.id.radio_saloner_layout);
        click(root, R.id.login_button);
    }

    /** A real login through LoginFragment; returns the screen it opens (MainActivity for the seeded users). */
    protected static Activity signIn(boolean owner, String account, String password) {
        LoginActivity login = openLogin();
        submitLogin(login, owner, account, password);
        Intent next = waitForStarted(login);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static MainActivity signInOwner() {
        return (MainActivity) signIn(true, "salon01", "salon123");
    }

    protected static MainActivity signInBarber() {
        return (MainActivity) signIn(false, "13900000001", "barber123");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        launched.add(screen);
        return screen.get();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        Assert.assertNotNull("view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch down and up, as the app's TouchTargets receive taps. */
    protected static void tap(View root, int id) {
        View v = root.findViewById(id);
        Assert.assertNotNull("view " + id, v);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
