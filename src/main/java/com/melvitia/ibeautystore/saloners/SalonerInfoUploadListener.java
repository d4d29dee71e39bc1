package com.melvitia.ibeautystore.saloners;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class SalonerInfoUploadListener implements UpCompletionHandler {

    final SalonerInfoFragment fragment;

    SalonerInfoUploadListener(SalonerInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Every completion is logged. Only an uploaded head image is saved to the barber record;
        // a failed upload leaves the record as it was and says so.
        Log.e("qiniu response==>>>", info.toString());
        if (info.isOK()) {
            Map<String, String> params = new HashMap<>();
            params.put("head_img", key);
            fragment.api.updateBarber(fragment, params);
        } else {
            fragment.showToast("头像上传失败,请稍后重试");
        }
    }
}
