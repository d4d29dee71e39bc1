/*
 * Join-request form that collects a store name, an applicant name and a mobile number and submits
 * them through the SupplierApi presenter. The submit button is a TouchTarget whose mode setMode
 * handles: it validates the inputs, builds the request map and makes the button unclickable until
 * onEvent receives the reply. On code "201" the fragment closes. Otherwise the button becomes
 * clickable again and the server message or a generic error is shown.
 */
package com.melvitia.ibeautystore.system;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinFragment extends MelvitiaFragment implements EventListener {

	public static final String joinTitle = "加入我们";
	private List<BNEditText> inputs;
	private BNEditText salonNameInput;
	private BNEditText legalNameInput;
	private BNEditText mobileInput;
	private SupplierApi presenter;
	private TextView submitButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_join, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {

		initTitle(view, joinTitle, true);
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		inputs = new ArrayList<BNEditText>();
		salonNameInput = (BNEditText) view.findViewById(R.id.join_salon_name);
		salonNameInput.setName("门店名称");
		legalNameInput = (BNEditText) view.findViewById(R.id.join_name);
		legalNameInput.setName("申请人姓名");
		mobileInput = (BNEditText) view.findViewById(R.id.join_mobile);
		mobileInput.setName("手机号");
		mobileInput.setType(BNEditText.TYPE_FORMAT_CHECK);
		inputs.clear();
		// This order is the order validateInputs checks, so a store name error shows before the
		// others.
		inputs.add(salonNameInput);
		inputs.add(legalNameInput);
		inputs.add(mobileInput);
		submitButton = (TextView) view.findViewById(R.id.join_sure);
		// No click listener is set. The button is driven through TouchTarget mode
		// serialCommandCode54, and no press drawables are assigned.
		TouchTarget target = new TouchTarget();
		target.view = submitButton;
		target.mode = SerialNumberCodes.serialCommandCode54;
		registerTarget(target);
	
	}


	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		if (mode == SerialNumberCodes.serialCommandCode54) {
			if (validateInputs()) {
				// The keys store_name, legal_name and mobile are the field names joinApply
				// receives. The values are the raw text with no trimming.
				Map<String, String> data = new HashMap<String, String>();
				data.put("store_name", salonNameInput.getText().toString());
				data.put("legal_name", legalNameInput.getText().toString());
				data.put("mobile", mobileInput.getText().toString());
				// Made unclickable before the request so a second tap cannot send a duplicate
				// application. Every failure path in onEvent restores it.
				submitButton.setClickable(false);
				presenter.joinApply(this,data);
			}
		}
	}

	//上传加入申请       收到回调的处理事件
	@Override
	public void onEvent(Event event) {
		
		dismissProgress();
		if (event != null && event.extra != null) {
			//将返回的数据通过包转换成Java类数据
			ApiResponseModel response = (ApiResponseModel) event.extra;
			//判断返回业务码是否为成功码
			if (response.code.equals("201")) {
				showToast("申请成功,稍后工作人员将会联系您");
				// On success the button stays unclickable because the fragment closes.
				closeFragment();
			} else{
				submitButton.setClickable(true);
				// The server's msg is shown as it is, even if it is null or empty.
				showToast(response.msg);
			}
		} else {
			showToast("服务器错误,请稍后重试");
			submitButton.setClickable(true);
		}
	}
	
	 //加入我们输入判断
	private boolean validateInputs() {
		// Returns false at the first invalid field, which gets its error tip, so only one error
		// shows at a time.
		for (BNEditText editText : inputs) {
			if (!editText.validate()) {
				editText.setError(editText.getErrorTips());
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
