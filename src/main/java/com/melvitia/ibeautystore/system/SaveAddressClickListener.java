/*
 * Saves a salon address from SetAddressFragment. It requires a located address, then builds a
 * parameter map from the fragment's user model. It sends that map through updateSupplier on the
 * SupplierApi that EventHub holds under the basic task id, with progress shown meanwhile.
 */
package com.melvitia.ibeautystore.system;

import android.view.View;

import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

class SaveAddressClickListener implements View.OnClickListener
{
	private final SetAddressFragment	fragment;

	SaveAddressClickListener(SetAddressFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// A null or empty located address stops here with a prompt, and nothing is sent.
		if (fragment.currentAddress.getText() == null
				|| !AppUtil.isNotEmpty(fragment.currentAddress.getText().toString()))
		{
			fragment.showToast("请定位您门店的地址,详细地址可选填");
			return;
		}
		SupplierApi supplierApi = (SupplierApi) EventHub.getInstance()
				.getTask(EventHub.TASK_ID_BASIC);
		Map<String, String> params = new HashMap<String, String>();
		params.put("province", fragment.user.province);
		params.put("city", fragment.user.city);
		params.put("district", fragment.user.district);
		if (fragment.addressDetail.getText() != null
				&& AppUtil.isNotEmpty(fragment.addressDetail.getText().toString()))
		{
			// The typed detail is appended straight after the location key with no separator. For
			// example, key "Main Rd" and detail "5F" give "Main Rd5F".
			params.put("detail", fragment.user.key + fragment.addressDetail.getText().toString());
		}
		else
		{
			params.put("detail", fragment.user.key);
		}
		params.put("longitude", fragment.user.longitude);
		params.put("latitude", fragment.user.latitude);
		fragment.showProgress("正在修改地址信息...");
		supplierApi.updateSupplier(fragment, params);
	}
}
