package com.melvitia.ibeautystore.saloners;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class PictureUploadListener  implements UpCompletionHandler {

    final SalonerAlbumPictureFragment fragment;

    PictureUploadListener (SalonerAlbumPictureFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Once the upload succeeded the picture is added to the grid and to the album on the
        // server, and the response logged.
        if (info.isOK()){
            fragment.addPicture(fragment.photoFile.getName());
            Map<String, String> selectModel = new HashMap<String, String>();
            selectModel.put("opus_img", fragment.photoFile.getName());
            fragment.apiService.editSample(fragment, selectModel, fragment.album.id, "inside");
            Log.e("ResponseInfo==>>>", info.toString());
        }
    }
}
