/*
 * Lets the user edit a store's opening and closing times and send them to the server. initView
 * splits the "storeTime" argument into two time labels and registers touch targets whose mode
 * codes come back through setMode. Two of those codes open a bottom popup with hour and minute
 * pickers preset from the tapped label, and the third sends both labels through
 * SupplierApi.updateSupplier. saveTime writes selectedHour and selectedMinute into the matching
 * label, using the label's own parts for any left empty. The server's reply comes back in onEvent,
 * which saves the new range in UserPrefs and passes it on through notifyCallback.
 */
package com.melvitia.ibeautystore.system;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.PickerView;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangebusineTimeFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {
	private SupplierApi presenter;
	private View rootView;
	TextView openTimeView;
	TextView closeTimeView;
	/**
	 * Empty means nothing was picked since the last save. In that case saveTime reuses that part
	 * of the label's current text, and it clears both fields afterwards.
	 */
	String selectedHour = "";
	String selectedMinute = "";
	PopupWindow popupWindow;
	/**
	 * Set true once setMode has opened a popup. While it is true, setMode opens no further popup.
	 */
	boolean popupShown = false;
	/**
	 * Mode code of the row that opened the popup: serialCommandCode59 for the closing time,
	 * serialCommandCode60 for the opening time. These are the same type values that saveTime and
	 * getTimeText take.
	 */
	int selectedType;
	/**
	 * Label text of the tapped row, which initPickers reads to preselect picker items. It stays
	 * empty until a row is tapped.
	 */
	private String currentTime = "";
	public static final String TITLE = "修改营业时间";
	private RelativeLayout closeTimeLayout;
	private RelativeLayout openTimeLayout;
	private TextView rightMenuText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_change_business_time, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		rightMenuText = (TextView) view.findViewById(R.id.title_right_menu_text);
		TouchTarget rightMenuTouchTarget = new TouchTarget();
		// storeTime must hold two times joined by a dash. For "09:00-21:00", times[0] is "09:00"
		// and times[1] is "21:00". A missing argument, or one with no dash, throws before the view
		// is built.
		String time = getArguments().getString("storeTime");
		String[] times = time.split("-");
		// The title bar's right-hand button reports serialCommandCode58, which setMode treats as
		// submit.
		rightMenuTouchTarget.mode = SerialNumberCodes.serialCommandCode58;
		initTitleBar(view, TITLE, true, true, rightMenuTouchTarget, "确定");
		openTimeView = (TextView) view.findViewById(R.id.show_open_time);
		openTimeView.setText(times[0]);
		closeTimeView = (TextView) view.findViewById(R.id.show_close_time);
		closeTimeView.setText(times[1]);
		closeTimeLayout = (RelativeLayout) view.findViewById(R.id.show_close_time_l);
		openTimeLayout = (RelativeLayout) view.findViewById(R.id.show_open_time_l);
		// Each row gets a TouchTarget with a pressed background and its own mode code, 59 for
		// closing and 60 for opening, so a tap reaches setMode with that code.
		TouchTarget closeTouchTarget = new TouchTarget();
		closeTouchTarget.view = closeTimeLayout;
		closeTouchTarget.upBackground = R.color.theme_white;
		closeTouchTarget.downBackground = R.color.c12;
		closeTouchTarget.mode = SerialNumberCodes.serialCommandCode59;
		registerTarget(closeTouchTarget);
		TouchTarget openTouchTarget = new TouchTarget();
		openTouchTarget.view = openTimeLayout;
		openTouchTarget.upBackground = R.color.theme_white;
		openTouchTarget.downBackground = R.color.c12;
		openTouchTarget.mode = SerialNumberCodes.serialCommandCode60;
		registerTarget(openTouchTarget);
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
		if (mode == SerialNumberCodes.serialCommandCode59) {
			selectedType = mode;
			currentTime = getTimeText(SerialNumberCodes.serialCommandCode59);
			if (!popupShown) {
				showPopup();
				popupShown = true;
			}
		}

		if (mode == SerialNumberCodes.serialCommandCode60) {
			selectedType = mode;
			currentTime = getTimeText(SerialNumberCodes.serialCommandCode60);
			if (!popupShown) {
				showPopup();
				popupShown = true;
			}
		}

		// Submit sends the label texts as they stand, so unchanged times are resent too. The reply
		// arrives in onEvent as SupplierApi.SUPPLIER_EDIT.
		if (mode == SerialNumberCodes.serialCommandCode58) {
			Map<String, String> params = new HashMap<>();
			params.put("morning_time",openTimeView.getText().toString());
			params.put("night_time",closeTimeView.getText().toString());
			presenter.updateSupplier(this,params);
		}
	}

	/**
	 * Any type other than serialCommandCode59 returns the opening time.
	 */
	private String getTimeText(int type) {
		if (type == SerialNumberCodes.serialCommandCode59) {
			return (String) closeTimeView.getText();
		} else {
			return (String) openTimeView.getText();
		}
	}

	private void showPopup() {
		// The popup layout is inflated without a parent and sized to full width and wrapped
		// height. Making it focusable lets it take touches and key presses while open, and it is
		// anchored to the bottom of rootView.
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_time_popwindow, null);
		initPopupView(view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.popWindow_animation);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	private void initPopupView(View view) {
		Button cancel = (Button) view.findViewById(R.id.pop_window_cancel);
		Button confirm = (Button) view.findViewById(R.id.pop_window_confirm);
		hourPicker = (PickerView) view.findViewById(R.id.hour_pv);
		minutePicker = (PickerView) view.findViewById(R.id.minute_pv);
		initPickers();
		cancel.setOnClickListener(new CancelClickListener(this));
		confirm.setOnClickListener(new ConfirmTimeClickListener(this));
	}

	/**
	 * Example: with the opening label "09:30" and only selectedHour set to "11", the label becomes
	 * "11:30". Both picks are cleared afterwards so the next popup does not inherit them. Types
	 * other than 59 and 60 change nothing.
	 */
	void saveTime(int type) {
		String selectedTimeStr = "";
		if (type == SerialNumberCodes.serialCommandCode60) {
			if (selectedHour == "") {
				selectedHour = ((String) openTimeView.getText()).split(":")[0];
			}
			if (selectedMinute == "") {
				selectedMinute = ((String) openTimeView.getText()).split(":")[1];
			}
			selectedTimeStr = selectedHour + ":" + selectedMinute;
			openTimeView.setText(selectedTimeStr);
			selectedHour = "";
			selectedMinute = "";
		}
		if (type == SerialNumberCodes.serialCommandCode59) {
			if (selectedHour == "") {
				selectedHour = ((String) closeTimeView.getText()).split(":")[0];
			}
			if (selectedMinute == "") {
				selectedMinute = ((String) closeTimeView.getText()).split(":")[1];
			}
			selectedTimeStr = selectedHour + ":" + selectedMinute;
			closeTimeView.setText(selectedTimeStr);
			selectedHour = "";
			selectedMinute = "";
		}
	}

	private PickerView hourPicker;
	private PickerView minutePicker;

	private void initPickers() {
		List<String> hours = new ArrayList<String>();
		List<String> minutes = new ArrayList<String>();
		// Hours run from "00" to "23", zero-padded so they match the label text.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hours.add("0" + i);
			} else {
				hours.add("" + i);
			}
		}
		// Minutes step by ten, giving "00", "10" up to "50".
		for (int i = 0; i < 6; i++) {
			if(i*10 < 10 ){
				minutes.add("0" + i * 10);
			}else {
				minutes.add("" + i * 10);
			}
		}
		hourPicker.setData(hours);
		if (currentTime != "") {
			selectPickerItem(currentTime, hours, hourPicker, 0);
		}
		hourPicker.setOnSelectListener(new HourSelectListener(this));
		minutePicker.setData(minutes);
		if (currentTime != "") {
			selectPickerItem(currentTime, minutes, minutePicker, 1);
		}
		minutePicker.setOnSelectListener(new MinuteSelectListener(this));
	}

	/**
	 * offset picks which part of "HH:MM" to match: 0 for the hour, 1 for the minute. For "09:30"
	 * the hour picker goes to index 9 and the minute picker to index 3. A part not in the list,
	 * such as minute "35", leaves the selection unchanged. A source with no colon selects the
	 * middle item, which is 12 of 24 hours or 3 of 6 minutes.
	 */
	private void selectPickerItem(String source, List<String> items, PickerView pickerView, int offset) {
		if (source != "" && source.contains(":")) {
			String[] time = source.split(":");
			if (time != null) {
				for (int j = 0; j < items.size(); j++) {
					if (time[offset].equals(items.get(j))) {
						pickerView.setSelected(j);
					}
				}
			}
		} else {
			pickerView.setSelected(items.size() / 2);
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps a still-open popup from outliving the fragment's views.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_menu_text:
			// Reports code 1 with the range joined as "open-close".
			notifyCallback(1,openTimeView.getText()+"-"+closeTimeView.getText());
				break;
		}
	}

	@Override
	public void onEvent(Event ev) {
		if (ev != null && ev.extra != null) {
			if (ev.what == SupplierApi.SUPPLIER_EDIT) {
				ApiResponseModel apiResponseModel = (ApiResponseModel) ev.extra;
				// handleTokenExpired sees every reply code first. Only "201" counts as success.
				handleTokenExpired(apiResponseModel.code);
				if(apiResponseModel.code.equals("201")){
					showToast("修改成功");
					String businessTimeStr = openTimeView.getText().toString()+"-"+closeTimeView.getText().toString();
					// The range is stored as "open-close" and then read back from UserPrefs to
					// pass on with serialCommandCode58.
					UserPrefs.setSalonBusinessTime(activity,businessTimeStr);
					notifyCallback(SerialNumberCodes.serialCommandCode58,UserPrefs.getSalonBusinessTime(activity));
				}else{
					showToast("修改失败");
				}
			}
		}
	}
}
