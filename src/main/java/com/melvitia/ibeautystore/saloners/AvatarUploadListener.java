package com.melvitia.ibeautystore.saloners;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class AvatarUploadListener implements UpCompletionHandler {

    final ModiSalonerAbumFirstFragment fragment;

    AvatarUploadListener (ModiSalonerAbumFirstFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // A toast appears only when info.isOK(); otherwise the response info is logged at error
        // level and nothing else happens.
        if (info.isOK()){
            fragment.showToast("上传成功");
        } else{
            Log.e("ResponseInfo==>>>", info.toString());
        }
    }
}
