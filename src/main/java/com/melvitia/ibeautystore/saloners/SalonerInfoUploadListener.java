package com.melvitia.ibeautystore.saloners;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class SalonerInfoUploadListener implements UpCompletionHandler {

    final SalonerInfoFragment fragment;

    SalonerInfoUploadListener(SalonerInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Every completion is only logged, whatever its outcome; nothing is passed back to the
        // fragment.
        Log.e("qiniu response==>>>", info.toString());
    }
}
