package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melvitia.ibeautystore.system.LoginActivity;
import com.melvitia.ibeautystore.utils.AppConstants;

import org.junit.Test;

public class StartTest extends JobTestBase {
    @Test
    public void launcherRunsInitAndOpensLoginWithNoUserStored() {
        LoadingActivity activity = launch(LoadingActivity.class, null);
        Intent next = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl(), AppConstants.apiBaseUrl);
    }
}
