/*
 * Password reset screen driven by an SMS code, used both when the app first starts and as a
 * forgot-password page. initViews reads the "isfirst" argument to pick the layout and title, then
 * sets up the three inputs, the role radios and the password eye toggle. setMode, called with the
 * get-code button's mode, sends an SMS through the SupplierApi presenter and starts a one-second
 * countdown. The confirm button is handed to ResetPasswordClickListener. Presenter replies come
 * back in onEvent, which uses event.what to tell the SMS reply from the reset reply and, on
 * success, stores the user and routes onward. codeSent and countdownTimer are shared by setMode,
 * startCountdown and onDestroy.
 */
package com.melvitia.ibeautystore.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiUserModel;
import com.melvitia.ibeautystore.model.api.ApiValidateModel;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.net.MyTokenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ForgetFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {

	/**
	 * Static, so every instance's initViews overwrites it; it holds the title of whichever view
	 * was set up last.
	 */
	public static String pageTitle = "修改密码";
	/**
	 * validateInputs walks this list in insertion order: phone, code, password.
	 */
	private List<BNEditText> inputFields;
	BNEditText phoneInput;
	BNEditText codeInput;
	BNEditText passwordInput;
	SupplierApi presenter;
	TextView getCodeButton;
	Timer countdownTimer;
	RadioButton salonerRadio;
	RadioButton salonRadio;
	private TextView eyeToggle;
	TextView confirmButton;

	static final String getCodeLabel = "获取验证码";

	/**
	 * Put back to 60 in onDestroy, but only after a countdown has been started.
	 */
	int countdownSeconds = 60;
	/**
	 * While true, setMode ignores further SMS requests. It is set after sending and cleared in
	 * onDestroy.
	 */
	boolean codeSent = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forget, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		
		TextView firstView = (TextView)view.findViewById(R.id.view_first);
		LinearLayout secondView = (LinearLayout)view.findViewById(R.id.view0);
		
		// The arguments must hold an "isfirst" string, and InitializeActivity passes "true" when
		// it opens this page first. "true" shows view_first with the change-password title. Any
		// other value shows view0 with the forgot-password title and passes the opposite flag to
		// initTitle.
		if (getArguments().getString("isfirst").equals("true")) {
			firstView.setVisibility(View.VISIBLE);
			secondView.setVisibility(View.GONE);
			pageTitle =  "修改密码";
			initTitle(view, pageTitle, false);
		}else {
			firstView.setVisibility(View.GONE);
			secondView.setVisibility(View.VISIBLE);
			pageTitle =  "忘记密码";
			initTitle(view, pageTitle, true);
		}
		
		// Presenter calls made with this fragment as listener deliver their replies to onEvent.
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		inputFields = new ArrayList<BNEditText>();
		phoneInput = (BNEditText) view.findViewById(R.id.register_loginName);
		phoneInput.setName("手机号");
		phoneInput.setType(BNEditText.TYPE_FORMAT_CHECK);
		codeInput = (BNEditText) view.findViewById(R.id.register_code);
		codeInput.setName("验证码");
		passwordInput = (BNEditText) view.findViewById(R.id.register_pwd);
		passwordInput.setName("密码");
		passwordInput.setType(BNEditText.TYPE_ID_OR_PASSWORD);
		inputFields.clear();
		inputFields.add(phoneInput);
		inputFields.add(codeInput);
		inputFields.add(passwordInput);
		getCodeButton = (TextView) view.findViewById(R.id.register_getcode);
		// The get-code button gets no OnClickListener. It is registered as a TouchTarget with mode
		// serialCommandCode51, switching between the two drawables on press, and setMode handles
		// that mode.
		TouchTarget target = new TouchTarget();
		target.view = getCodeButton;
		target.mode = SerialNumberCodes.serialCommandCode51;
		target.upBackground = R.drawable.default_btn_03;
		target.downBackground = R.drawable.default_btn_04;
		registerTarget(target);
		LinearLayout salonerLayout = (LinearLayout) view.findViewById(R.id.radio_saloner_layout);
		salonerLayout.setOnClickListener(this);
		salonerRadio = (RadioButton) view.findViewById(R.id.radio_saloner_check);
		// The saloner role starts checked. onClick keeps the two radios exclusive, and onEvent
		// maps them to type "barber" or "supplier".
		salonerRadio.setChecked(true);
		LinearLayout salonLayout = (LinearLayout) view.findViewById(R.id.radio_salon_layout);
		salonLayout.setOnClickListener(this);
		salonRadio = (RadioButton) view.findViewById(R.id.radio_salon_check);
		salonRadio.setChecked(false);
		eyeToggle = (TextView)view.findViewById(R.id.eye);
		eyeToggle.setOnClickListener(this);
		eyeToggle.setSelected(false);
		// Starts masked, which matches the unselected eye state that onClick toggles.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmButton = (TextView) view.findViewById(R.id.register_sure);
		confirmButton.setOnClickListener(new ResetPasswordClickListener(this));
		
		RelativeLayout phoneLayout = (RelativeLayout) view.findViewById(R.id.service_phone);
		phoneLayout.setOnClickListener(this);

	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		if (mode == SerialNumberCodes.serialCommandCode51) {//获取验证码
			// Once a code has been sent the request is ignored, so repeated taps during the
			// countdown do nothing.
			if(!codeSent) {
				if (phoneInput.validate()) {
					// Disabled before the request goes out; startCountdown disables it again.
					getCodeButton.setEnabled(false);
					presenter.sendSms(this, phoneInput.getText().toString());
					codeSent = true;
					startCountdown();
				} else {
					phoneInput.setError(phoneInput.getErrorTips());
				}
			}
		}
	}

	@Override
	public void onEvent(Event event) {

		// Runs first, so the progress indicator is dismissed on every reply path, failures
		// included.
		dismissProgress();
		// A null event or null payload is treated as a server error and makes the confirm button
		// clickable again.
		if (event != null && event.extra != null) {
			// SMS_CODE carries an ApiValidateModel. Any other what value is taken as the reset
			// reply and cast to ApiUserModel.
			if (event.what == SupplierApi.SMS_CODE) {// 发送验证码
				ApiValidateModel response = (ApiValidateModel) event.extra;
				// Only code "200" counts as sent. On failure the countdown already started in
				// setMode keeps running.
				if (response.code.equals("200")) {
					showToast("验证码已发送,请注意查收!");
				} else {
					showToast("验证码发送失败,请稍后重试!");
				}
			} else {
				//获取返回数据包装成java类
				ApiUserModel response = (ApiUserModel) event.extra;
				// Called before the success check, so every reset reply code passes through it.
				handleTokenExpired(response.code);
				// Code "201" is success. The token is decrypted with the app key before anything
				// is stored. Example: if the server returns an empty account, it becomes the
				// entered phone number. Mobile and password are always replaced with the entered
				// values.
				if (response.code.equals("201")) {
					response.data.token = RequestHelper.decrypt(response.data.token,
							MelvitiaApp.getInstance().getAppKey());
					//解析账号还是手机号--为空则用输入的手机号
					if (!AppUtil.isNotEmpty(response.data.account)) {
						response.data.account = phoneInput.getText().toString();
					}
					response.data.mobile = phoneInput.getText().toString();
					response.data.password = passwordInput.getText().toString();
					// If neither radio is checked, type keeps whatever value the server sent.
					if (salonerRadio.isChecked()) {
						response.data.type = "barber";
					} else if (salonRadio.isChecked()) {
						response.data.type = "supplier";
					}
					// The token and user are stored before routing, because the branches below
					// read the type from MelvitiaApp's user, not from response.data.
					MyTokenUtils.TOKEN = response.data.token;
					UserPrefs.saveUser(activity, response.data);
					//首次进入时美发师进入完善资料界面, 其余回到首页
					if (getArguments().getString("isfirst").equals("true") &&
							MelvitiaApp.getInstance().getUser().type.equals("barber")) {
						showToast("密码已重置,请完善个人资料");
						FragmentPage page = new FragmentPage(
								InitializeActivity.bodyViewId,
								SerialNumberCodes.serialViewCode43);
						page.setTitle("完善资料");
						activity.registerTarget(page);
					}else if (getArguments().getString("isfirst").equals("true") 
							&& MelvitiaApp.getInstance().getUser().type.equals("supplier")) {
						showToast("密码已重置");
						Intent intent = new Intent(activity,
								MainActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
					else{
						showToast("密码已重置");
						Intent intent = new Intent(activity,
								MainActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				} else if(response.code.equals("415")){
					confirmButton.setClickable(true);
					showToast("验证码不正确");
				} else{
					confirmButton.setClickable(true);
					showToast("信息提交失败,请稍后重试");
				}
			}
		} else {
			confirmButton.setClickable(true);
			showToast("服务器错误,请稍后重试");
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_saloner_layout:
			salonerRadio.setChecked(true);
			salonRadio.setChecked(false);
			break;
			
		case R.id.radio_salon_layout:
			salonRadio.setChecked(true);
			salonerRadio.setChecked(false);
			break;
			
		case R.id.eye:
			// Selected means the password is shown in clear text. Each tap flips the selection and
			// the input type together.
			if(eyeToggle.isSelected()){
				eyeToggle.setSelected(false);
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				eyeToggle.setSelected(true);
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		case R.id.service_phone:
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+MelvitiaApp.getInstance().getCustomerServicePhone())));
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void startCountdown() {
		// A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
		// that has one, such as the main thread. The Handler is passed to the timer task along
		// with the runnable.
		final Handler startHandler = new Handler();
		// Timer(false) uses a non-daemon thread; onDestroy cancels it.
		countdownTimer = new Timer(false);
		CountdownRunnable start = new CountdownRunnable(this);
		CountdownTimerTask countDownTask = new CountdownTimerTask(this, startHandler, start);
		// The first run happens immediately, then the task repeats every 1000 ms.
		countdownTimer.schedule(countDownTask, 0, 1000);
		getCodeButton.setEnabled(false);
	}


	/**
	 * Stops at the first invalid field, so at most one error shows per call. Example: a valid
	 * phone with an invalid code marks the code field, skips the password check and returns false.
	 */
	final boolean validateInputs() {
		for (BNEditText editText : inputFields) {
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
		// Only a fragment that started a countdown cancels its timer and resets the counter and
		// codeSent.
		if(countdownTimer != null) {
			countdownTimer.cancel();
			countdownSeconds = 60;
			codeSent = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
