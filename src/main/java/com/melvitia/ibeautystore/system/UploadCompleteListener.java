/*
 * Upload completion handler for the Qiniu storage SDK. It shows a success toast on an OK response
 * and otherwise logs the response info; the key and JSON body go unused.
 */
package com.melvitia.ibeautystore.system;

import android.util.Log;

import org.json.JSONObject;

class UploadCompleteListener implements com.qiniu.android.storage.UpCompletionHandler
{
	private final CompleteInfoFragment	fragment;

	UploadCompleteListener(CompleteInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response)
	{
		if (info.isOK())
		{
			fragment.showToast("上传成功");
		}
		else
		{
			Log.e("ResponseInfo==>>>", info.toString());
		}
	}
}
