package com.melvitia.ibeautystore.saloners;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class PictureUploadListener  implements UpCompletionHandler {

    final SalonerAlbumPictureFragment fragment;

    PictureUploadListener (SalonerAlbumPictureFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // The picture is added, and the response logged, only when info.c() is false; otherwise
        // nothing happens.
        if (!info.isOK()){
            fragment.addPicture(fragment.photoFile.getName());
            Log.e("ResponseInfo==>>>", info.toString());
        }
    }
}
