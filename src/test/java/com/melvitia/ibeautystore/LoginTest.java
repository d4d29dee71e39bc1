/*
 * Drives the login screen against the test server's store and checks what is kept after sign-in
 * and which message each refusal shows. It also checks where each barber_status sends the user and
 * how logout and a 401 reply end the session. Results are read through MelvitiaApp's user,
 * UserPrefs, and the server's tables and sessions.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.system.InitializeActivity;
import com.melvitia.ibeautystore.system.LoginActivity;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;

import org.junit.Test;

public class LoginTest extends JobTestBase {
    @Test
    public void ownerLogsInAndReachesMainWithTheUserStored() {
        MainActivity main = signInOwner();
        assertEquals("supplier", MelvitiaApp.getInstance().getUser().type);
        assertEquals("1", MelvitiaApp.getInstance().getUser().id);
        assertFalse(MelvitiaApp.getInstance().getUser().token.isEmpty());
        assertFalse(main.isFinishing());
        // The owner's typed password must not appear as any value in the default shared
        // preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getAll().containsValue("salon123"));
    }

    @Test
    public void barberLogsInAndReachesMainWithTheUserStored() {
        signInBarber();
        assertEquals("barber", UserPrefs.getUserType(MelvitiaApp.getInstance()));
        assertEquals("1", UserPrefs.getUserId(MelvitiaApp.getInstance()));
        // The barber's status is read from the stored user after login.
        assertEquals("5", MelvitiaApp.getInstance().getUser().barber_status);
        assertFalse(UserPrefs.getAuthToken(MelvitiaApp.getInstance()).isEmpty());
    }

    @Test
    public void wrongPasswordGetsTheClientsMessage() {
        LoginActivity login = openLogin();
        submitLogin(login, false, "13900000001", "wrong123");
        waitForToast("对不起,输入的密码有误!");
    }

    @Test
    public void unknownAccountGetsTheClientsMessage() {
        LoginActivity login = openLogin();
        submitLogin(login, true, "nobody01", "abc123");
        waitForToast("对不起,该用户不存在或密码错误!");
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        // With an empty password the field error is shown, no activity starts and no token is
        // saved, so the check runs before any request.
        submitLogin(login, false, "13900000001", "");
        View root = login.getWindow().getDecorView();
        assertEquals("请输入密码", ((EditText) root.findViewById(R.id.login_pwd)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UserPrefs.getAuthToken(login));
    }

    @Test
    public void aClearedPrefilledAccountAsksForThePhoneNumber() {
        // After a first sign-in the login page reopens with the last account name filled in;
        // clearing that name must bring up the phone prompt.
        signInOwner();
        View root = openLogin().getWindow().getDecorView();
        assertEquals("salon01", text(root, R.id.login_loginName));
        type(root, R.id.login_loginName, "");
        click(root, R.id.login_button);
        assertEquals("请输入手机号", ((EditText) root.findViewById(R.id.login_loginName)).getError().toString());
    }

    @Test
    public void barberStatusRoutesTheLogin() {
        openLogin();
        // The barber with id 2 is edited in place in the store; each case sets a status and salon,
        // then logs in again through a new LoginActivity.
        JsonObject kevin = server.store.find("barbers", "id", "2");
        // Each row holds status, supplier_id and expected command: statuses 1 and 2 go to setup
        // pages 42 and 43, and 3 or 4 with a salon go to page 44. Status 3 without a salon and
        // status 6 go straight to MainActivity.
        Object[][] cases = {{"1", "0", SerialNumberCodes.serialViewCode42}, {"2", "0", SerialNumberCodes.serialViewCode43},
                {"3", "1", SerialNumberCodes.serialViewCode44}, {"4", "1", SerialNumberCodes.serialViewCode44},
                {"3", "0", null}, {"6", "0", null}};
        for (Object[] c : cases) {
            kevin.addProperty("barber_status", (String) c[0]);
            kevin.addProperty("supplier_id", (String) c[1]);
            LoginActivity login = launch(LoginActivity.class, null);
            submitLogin(login, false, "13900000002", "barber456");
            Intent next = waitForStarted(login);
            assertEquals(c[2] == null ? MainActivity.class.getName() : InitializeActivity.class.getName(), next.getComponent().getClassName());
            // The command extra defaults to 0, which the code-table test shows no page code uses.
            if (c[2] != null) assertEquals(c[2], next.getIntExtra("command", 0));
        }
    }

    @Test
    public void logoutDeletesTheAccountSessionAndReturnsToLogin() {
        MainActivity main = signInBarber();
        tap(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.login_out);
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertFalse(MelvitiaApp.getInstance().isLoggedIn());
        assertEquals("", UserPrefs.getAuthToken(main));
        // No server session may still map to barber 1.
        assertFalse(server.store.sessions.containsValue("barber:1"));
    }

    @Test
    public void a401ReplySendsTheUserBackToLogin() {
        MainActivity main = signInOwner();
        // The store is cleared under its own lock, so this cannot overlap other code that
        // synchronizes on it.
        synchronized (server.store) {
            // With the suppliers table empty, the request made by the product menu tap is the one
            // the test expects to be answered with 401.
            server.store.t("suppliers").clear();
        }
        tap(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.menu_product);
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertEquals("未登录或登录已过期,请重新登录", toastText());
        assertFalse(MelvitiaApp.getInstance().isLoggedIn());
    }
}
