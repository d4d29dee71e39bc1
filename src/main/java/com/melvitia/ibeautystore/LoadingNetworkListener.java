/*
 * Connectivity listener that LoadingActivity.initialize installs when it starts offline: on the
 * first mobile or wifi state while initialLoadPending is true, it clears the flag and calls
 * initApp with the activity as listener.
 */
package com.melvitia.ibeautystore;

import com.melvitia.ibeautystore.broadcast.NetBroadcastReceiver;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

class LoadingNetworkListener implements ValueCallback {

    final LoadingActivity activity;

    LoadingNetworkListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int state, Object data) {
        // Only mobile and wifi states trigger init, and initialLoadPending makes it run once across
        // repeated broadcasts.
        if ((state == NetBroadcastReceiver.STATE_MOBILE || state == NetBroadcastReceiver.STATE_WIFI) && activity.initialLoadPending) {
            // The flag is cleared before the call, so a broadcast that arrives while the request
            // runs does not start a second one.
            activity.initialLoadPending = false;
            activity.apiService.initApp(activity, AppUtil.getAppVersion(activity, 1));
        }

    }
}
