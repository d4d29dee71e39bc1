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
        // Once the upload succeeded the picture is added to the grid and the response logged.
        if (info.isOK()){
            fragment.addPicture(fragment.photoFile.getName());
            Log.e("ResponseInfo==>>>", info.toString());
        }
    }
}
