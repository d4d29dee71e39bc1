/*
 * Makes the same guarded initApp call as LoadingNetworkListener, but LoadingActivity.onEvent
 * installs it after a failed request while offline; that path re-arms initialLoadPending, so one
 * retry runs for each outage.
 */
package com.melvitia.ibeautystore;

import com.melvitia.ibeautystore.broadcast.NetBroadcastReceiver;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

class LoadingRetryListener implements ValueCallback {

    final LoadingActivity activity;

    LoadingRetryListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int state, Object data) {
        // States other than mobile and wifi do nothing.
        if ((state == NetBroadcastReceiver.STATE_MOBILE || state == NetBroadcastReceiver.STATE_WIFI) && activity.initialLoadPending) {
            activity.initialLoadPending = false;
            activity.apiService.initApp(activity, AppUtil.getAppVersion(activity, 1));
        }
    }
}
