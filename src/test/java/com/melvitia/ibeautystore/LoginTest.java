package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melvitia.ibeautystore.system.LoginActivity;

import org.junit.Test;

public class LoginTest extends JobTestBase {
    @Test
    public void ownerLogsInAndReachesMainWithTheUserStored() {
        MainActivity main = signInOwner();
        assertEquals("supplier", MelvitiaApp.getInstance().getUser().type);
        assertEquals("1", MelvitiaApp.getInstance().getUser().id);
        assertFalse(MelvitiaApp.getInstance().getUser().token.isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordGetsTheClientsMessage() {
        LoginActivity login = openLogin();
        submitLogin(login, false, "13900000001", "wrong123");
        waitForToast("对不起,输入的密码有误!");
    }
}
