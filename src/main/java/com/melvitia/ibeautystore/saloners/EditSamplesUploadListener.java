/*
 * Receives each upload completion on the edit-samples screen. It always dismisses the progress
 * dialog. Only the completion whose key equals the name of the first entry in filesToUpload
 * notifies the callback with code 2 and logs the response.
 */
package com.melvitia.ibeautystore.saloners;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class EditSamplesUploadListener implements UpCompletionHandler {

    final EditSamplesFragment fragment;

    EditSamplesUploadListener(EditSamplesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Runs on every completion, whatever its key or status.
        fragment.dismissProgress();
        // The first file's completion reloads the albums once; filesToUpload must be non-empty here.
        if(key.equals(fragment.filesToUpload.get(0).getName())) {
            fragment.notifyCallback(2, null);
            Log.e("ResponseInfo==>>>", info.toString());
        }
    }
}
