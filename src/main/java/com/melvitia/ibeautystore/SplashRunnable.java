/*
 * Delayed step that LoadingActivity posts after the init reply; it routes by login state and
 * stored user type. Logged-out users go to LoginActivity. Barbers and suppliers trigger a profile
 * request whose reply LoadingActivity.onEvent uses to pick the next screen, and any other type
 * opens MainActivity directly.
 */
package com.melvitia.ibeautystore;

import android.content.Intent;

import com.melvitia.ibeautystore.system.LoginActivity;

class SplashRunnable implements Runnable {
    final LoadingActivity activity;

    SplashRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.appPrefs.getBoolean("app_first_ibeautystore", true);

        if (MelvitiaApp.getInstance().isLoggedIn()) {
            if (MelvitiaApp.getInstance().getUser().type.equals("barber")) {
                activity.apiService.getBarber(activity);
            } else if (MelvitiaApp.getInstance().getUser().type.equals("supplier")) {
                activity.apiService.getSupplier(activity, MelvitiaApp.getInstance().getUser().id);
            } else {
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
                activity.finish();
            }
        } else {
            Intent i = new Intent(activity, LoginActivity.class);
            activity.startActivity(i);
            activity.finish();
        }
    }
}
