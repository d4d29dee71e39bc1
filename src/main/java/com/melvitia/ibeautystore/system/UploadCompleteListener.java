package com.melvitia.ibeautystore.system;

import android.util.Log;

import org.json.JSONObject;

class UploadCompleteListener implements com.qiniu.android.b.n
{
	private final CompleteInfoFragment	fragment;

	UploadCompleteListener(CompleteInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void a(String key, com.qiniu.android.http.o info, JSONObject response)
	{
		// Only a true result shows the toast; any other outcome is logged, not shown.
		if (info.c())
		{
			fragment.showToast("上传成功");
		}
		else
		{
			Log.e("ResponseInfo==>>>", info.toString());
		}
	}
}
