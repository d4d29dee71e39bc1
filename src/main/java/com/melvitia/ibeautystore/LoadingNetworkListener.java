package com.melvitia.ibeautystore;

import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.callback.ValueCallback;

class LoadingNetworkListener implements ValueCallback {

    final LoadingActivity activity;

    LoadingNetworkListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int commandCode, Object data) {
        // Only codes 0 and 2 trigger init, and initialLoadPending makes it run once across
        // repeated broadcasts.
        if ((commandCode == 0 || commandCode == 2) && activity.initialLoadPending) {
            activity.initialLoadPending = false;
            activity.apiService.initApp(activity, AppUtil.getAppVersion(activity, 1));
        }

    }
}
