/*
 * Provides an on-screen keypad for entering a consumption code. Each digit button appends its
 * digit to the input field, the cancel button clears the field, and the confirm button submits. A
 * submission needs exactly nine characters: the supplier id and the code are joined into a
 * query-style string, encrypted with the app key through RequestHelper, and sent with consumeUser.
 * The reply arrives in onEvent, where code 201 closes the fragment and any other code shows a
 * message.
 */
package com.melvitia.ibeautystore.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchTarget;

public class EnterCodeFragment extends MelvitiaFragment implements View.OnClickListener, EventListener{

	public static final String TITLE = "输入消费码";
	private EditText codeInput;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_code, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		
		RelativeLayout backBtn = (RelativeLayout) view.findViewById(R.id.title_left_menu);
		// The back button is not given its own listener; instead it is handed to the base fragment
		// as a touch target with ACTION_CLOSE.
		TouchTarget target = new TouchTarget();
		target.mode = ACTION_CLOSE;
		target.view = backBtn;
		registerTarget(target);
		
		// The keypad only appends to this field, and the length is checked only when the user
		// confirms.
		codeInput = (EditText) view.findViewById(R.id.enter_code_text);
		ImageView cancel = (ImageView) view.findViewById(R.id.enter_code_cancel);
		cancel.setOnClickListener(this);
		ImageView code1 = (ImageView) view.findViewById(R.id.enter_code_1);
		code1.setOnClickListener(this);
		ImageView code2 = (ImageView) view.findViewById(R.id.enter_code_2);
		code2.setOnClickListener(this);
		ImageView code3 = (ImageView) view.findViewById(R.id.enter_code_3);
		code3.setOnClickListener(this);
		ImageView code4 = (ImageView) view.findViewById(R.id.enter_code_4);
		code4.setOnClickListener(this);
		ImageView code5 = (ImageView) view.findViewById(R.id.enter_code_5);
		code5.setOnClickListener(this);
		ImageView code6 = (ImageView) view.findViewById(R.id.enter_code_6);
		code6.setOnClickListener(this);
		ImageView code7 = (ImageView) view.findViewById(R.id.enter_code_7);
		code7.setOnClickListener(this);
		ImageView code8 = (ImageView) view.findViewById(R.id.enter_code_8);
		code8.setOnClickListener(this);
		ImageView code9 = (ImageView) view.findViewById(R.id.enter_code_9);
		code9.setOnClickListener(this);
		ImageView code0 = (ImageView) view.findViewById(R.id.enter_code_0);
		code0.setOnClickListener(this);
		TextView sure = (TextView) view.findViewById(R.id.enter_code_sure);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each digit case joins the current text with its digit and sets the whole string back.
		// Example: the text 1234 plus a press on 5 gives 12345.
		switch (v.getId()) {
		case R.id.enter_code_cancel:
			codeInput.setText("");
			break;
		case R.id.enter_code_1:
			// The else branch covers a null getText and starts the code from the pressed digit.
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "1");
			} else {
				codeInput.setText("1");
			}
			break;
		case R.id.enter_code_2:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "2");
			} else {
				codeInput.setText("2");
			}
			break;
		case R.id.enter_code_3:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "3");
			} else {
				codeInput.setText("3");
			}
			break;
		case R.id.enter_code_4:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "4");
			} else {
				codeInput.setText("4");
			}
			break;
		case R.id.enter_code_5:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "5");
			} else {
				codeInput.setText("5");
			}
			break;
		case R.id.enter_code_6:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "6");
			} else {
				codeInput.setText("6");
			}
			break;
		case R.id.enter_code_7:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "7");
			} else {
				codeInput.setText("7");
			}
			break;
		case R.id.enter_code_8:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "8");
			} else {
				codeInput.setText("8");
			}
			break;
		case R.id.enter_code_9:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "9");
			} else {
				codeInput.setText("9");
			}
			break;
		case R.id.enter_code_0:
			if (codeInput.getText() != null) {
				codeInput.setText(codeInput.getText() + "0");
			} else {
				codeInput.setText("0");
			}
			break;
		case R.id.enter_code_sure:
			// The field must hold exactly nine characters. Example: 12345678 has eight, so the
			// reminder toast shows and nothing is sent.
			if (codeInput.getText() != null && codeInput.getText().length() == 9) {
				showProgress("正在查询订单...");
				// The plain string has the form supplier_id=<user id>&consume_code=<code>. Only
				// its encrypted form is passed to the API.
				String token = RequestHelper.encrypt("supplier_id=" + MelvitiaApp.getInstance().getUser().id + "&consume_code=" + codeInput.getText(), MelvitiaApp.getInstance().getAppKey());
				SupplierApi api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
				// This fragment is the listener, so the reply comes back through onEvent.
				api.consumeUser(this, token);
			} else {
				showToast("请填写完整的9位消费码");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setMode(int mode) {
		super.setMode(mode);
	}

	@Override
	public void onEvent(Event event) {
		dismissProgress();
		if (event != null && event.extra != null) {
			// Other event types are ignored, although the progress dialog above has already been
			// dismissed for them too.
			if (event.what == SupplierApi.USER_CONSUME) {
				ApiResponseModel response = (ApiResponseModel) event.extra;
				handleTokenExpired(response.code);
				// Code 201 closes the fragment. Code 404 and other codes keep it open with the
				// typed code still in the field, so the user can correct it.
				if (response.code.equals("201")) {
					showToast("用户消费成功");
					closeFragment();
				} else if (response.code.equals("404")) {
					showToast("未找到该消费码");
				} else {
					showToast(response.msg);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity set earlier is kept, so this field is filled only the first time.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}

}
