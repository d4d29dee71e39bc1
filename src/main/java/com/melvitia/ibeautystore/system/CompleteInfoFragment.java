/*
 * Collects a barber's profile (head photo, name, gender, birthday, years of work and skill tags)
 * and submits it. initView wires the fields, a calendar dialog and a tag grid, then asks
 * SupplierApi for the skill tags. Replies arrive in onEvent by event.what: SKILL_TAGS fills the
 * grid, QINIU_TOKEN starts the Qiniu upload of the head image, and BARBER_EDIT saves the profile
 * locally and moves to the next screen. Tag choices and picked images come back through onResult
 * and camera photos through onActivityResult. Both photo paths set headImageFile, which submit
 * requires.
 */
package com.melvitia.ibeautystore.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiQiniuTokenModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.model.api.ApiStringListModel;
import com.melvitia.ibeautystore.system.ui.SalonerGoodatAdapter;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.FileUtils;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.PrefsHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.BNEditText;
import com.melvitia.ibeautystore.view.PickerView;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.calendar.CalendarCardView;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.imageselect.ImageItem;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.libary.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteInfoFragment extends MelvitiaFragment implements View.OnClickListener, EventListener, ValueCallback {
	private View rootView;
	private ImageView headImageView;
	private GridView goodatGrid;
	private SalonerGoodatAdapter goodatAdapter;
	/**
	 * validateInputs checks these fields in order, and the first one that fails is the only one
	 * flagged.
	 */
	private List<BNEditText> inputFields;
	private BNEditText nameInput;
	BNEditText sexInput;
	BNEditText birthInput;
	BNEditText workYearsInput;
	/**
	 * Compressed copy of the chosen photo. Its file name serves as the upload key, as head_img in
	 * the profile, and as the image name saved locally.
	 */
	private File headImageFile;
	PrefsHelper prefs;
	ArrayList<ImageItem> selectedImages;
	private SupplierApi presenter;
	/**
	 * Maps a tag key to its tag text. onResult codes 1 and 2 add and remove entries, and submit
	 * needs at least one.
	 */
	private Map<String, String> selectedTags;
	private EditText birthYearInput;
	private List<String> goodatList;
	private LinearLayout calendarLayout;
	DialogUtil calendarDialog;
	CalendarCardView calendarView;
	Calendar calendar;
	boolean firstShow = true;
	PopupWindow yearPopup;
	public static final String TITLE = "完善资料";
	String selectedYear;
	TextWatcher yearWatcher = new BirthYearWatcher(this);
	private PickerView yearPicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_complete_info, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		initTitle(rootView,TITLE,false);
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		selectedTags = new HashMap<>();
		// This is the same preferences file that onActivityResult reopens to read "app_filename".
		prefs = new PrefsHelper(activity, "app_base_ibeautystore");
		headImageView = (ImageView) rootView.findViewById(R.id.saloner_head_img);
		headImageView.setOnClickListener(this);
		// A picked image (headImageFile) is shown when the view is rebuilt after the picker page.
		if (headImageFile != null)
			PhotoLoader.getInstance().loadBitmapInto(headImageFile.getPath(), headImageView, false);
		inputFields = new ArrayList<BNEditText>();
		nameInput = (BNEditText) rootView.findViewById(R.id.saloner_name);
		nameInput.setName("姓名");
		sexInput = (BNEditText) rootView.findViewById(R.id.saloner_sex);
		sexInput.setName("性别");
		sexInput.setOnClickListener(this);
		birthInput = (BNEditText) rootView.findViewById(R.id.saloner_birth);
		birthInput.setName("出生日");
		birthInput.setOnClickListener(this);
		workYearsInput = (BNEditText) rootView.findViewById(R.id.saloner_desc);
		workYearsInput.setName("工作年限");
		// Not focusable, so a tap reaches onClick and opens the year popup instead of the
		// keyboard.
		workYearsInput.setFocusable(false);
		workYearsInput.setOnClickListener(this);
		inputFields.add(nameInput);
		inputFields.add(sexInput);
		inputFields.add(birthInput);
		inputFields.add(workYearsInput);
		goodatGrid = (GridView) rootView.findViewById(R.id.goodat_grid);
		goodatAdapter = new SalonerGoodatAdapter(activity);
		// The adapter reports tag picks to onResult, which keeps selectedTags in step with the
		// grid.
		goodatAdapter.setSelectListener(this);
		goodatGrid.setAdapter(goodatAdapter);
		calendar = Calendar.getInstance();
		calendarView = new CalendarCardView(activity);
		calendarView.setCurrentDate(Calendar.getInstance());
		calendarView.setOnDaySelectListener(new BirthDateSelectListener(this));
		calendarDialog = new DialogUtil(activity, R.layout.dialog_calendar_layout, R.style.dialog);
		// The year field inside the calendar dialog; its text changes go to yearWatcher.
		birthYearInput = (EditText) calendarDialog.findViewById(R.id.birth_year);
		birthYearInput.addTextChangedListener(yearWatcher);
		calendarLayout = (LinearLayout) calendarDialog.findViewById(R.id.calendar);
		calendarLayout.removeView(calendarView);
		calendarLayout.addView(calendarView);
		rootView.findViewById(R.id.submit_button).setOnClickListener(this);
		// The tag list arrives later in onEvent as SKILL_TAGS.
		presenter.getSkillTags(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.saloner_head_img:
				DialogUtil.showListDialog(activity, "选择头像", new ArrayList<String>() {{
					add("拍照");
					add("相册");
				}}, new PhotoSourceClickListener(this));
				break;
			case R.id.saloner_sex:
				DialogUtil.showListDialog(activity, "选择性别", new ArrayList<String>() {{
					add("男");
					add("女");
				}}, new GenderSelectListener(this));
				break;

			case R.id.saloner_birth:
				showCalendarDialog();
				break;
			case R.id.submit_button:
				// Submit needs a head image, at least one tag and every field valid. Both the
				// upload token request and the profile update are sent from here, and onEvent
				// handles each reply separately.
				if (headImageFile != null && selectedTags != null && selectedTags.size() > 0 && validateInputs()) {
					presenter.getQiniuToken(this, headImageFile.getName());
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", MelvitiaApp.getInstance().getUser().id);
					params.put("nickname", nameInput.getText().toString());
					// Any text other than the male label is sent as "0".
					params.put("gender", sexInput.getText().toString().equals("男") ? "1" : "0");
					params.put("birthday", birthInput.getText().toString());
					// Only a year is picked, so it is padded to a full date: "2015" becomes
					// "2015-01-01".
					params.put("work_life", workYearsInput.getText().toString() + "-01-01");
					StringBuffer tagStr = new StringBuffer();
					for (String tag : selectedTags.values()) {
						tagStr.append(tag + ",");
					}
					// Each tag is followed by a comma and the last comma is cut off: values x and
					// y give "x,y," and then "x,y". The tag check above keeps the buffer
					// non-empty, so the cut never reaches index -1.
					params.put("descript", tagStr.toString().substring(0, tagStr.length() - 1));
					params.put("head_img", headImageFile.getName());
					params.put("status", "3");
					showProgress("正在上传您的资料...");
					presenter.updateBarber(this, params);
				} else {
					showToast("请完善您的个人资料!");
				}
				break;
			case R.id.saloner_desc:
				showYearPopup();
				break;
		}
	}

	@Override
	public void onEvent(Event event) {
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.QINIU_TOKEN) {
				ApiQiniuTokenModel apiQiniuTokenModel = (ApiQiniuTokenModel) event.extra;
				handleTokenExpired(apiQiniuTokenModel.code);
				// Only code "200" starts the upload. Any other reply only passes through
				// handleTokenExpired.
				if (apiQiniuTokenModel.code.equals("200")) {
					String token = apiQiniuTokenModel.data.uploadToken;
					com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
					// The upload key is the file name, the same name sent as head_img.
					uploadManager.put(headImageFile, headImageFile.getName(), token, new UploadCompleteListener(this), null);
				}
			} else if (event.what == SupplierApi.BARBER_EDIT) {
				// The progress shown at submit is dismissed on any BARBER_EDIT reply, success or
				// not.
				dismissProgress();
				ApiResponseModel apiResponseModel = (ApiResponseModel) event.extra;
				handleTokenExpired(apiResponseModel.code);
				if (apiResponseModel.code.equals("201")) {
					UserPrefs.setUserImageUrl(activity,headImageFile.getName());
					MelvitiaApp.getInstance().getUser().name = nameInput.getText().toString();
					MelvitiaApp.getInstance().getUser().barber_nickname = nameInput.getText().toString() ;
					MelvitiaApp.getInstance().getUser().barber_gender = sexInput.getText().toString();
					MelvitiaApp.getInstance().getUser().barber_status = "3";
					// The same comma join as in submit is rebuilt from selectedTags for
					// barber_descript and the stored description.
					StringBuffer tagStr = new StringBuffer();
					for (String tag : selectedTags.values()) {
						tagStr.append(tag + ",");
					}
					MelvitiaApp.getInstance().getUser().barber_descript = tagStr.toString().substring(0, tagStr.length() - 1);
					MelvitiaApp.getInstance().getUser().head_img = headImageFile.getName();
					UserPrefs.setUserImageUrl(activity, headImageFile.getName());
					UserPrefs.setUserGender(activity, sexInput.getText().toString());
					UserPrefs.setUserName(activity, nameInput.getText().toString());
					UserPrefs.setUserNickname(activity, nameInput.getText().toString());
					UserPrefs.setUserDesc(activity, tagStr.toString().substring(0, tagStr.length() - 1));
					// barber_status was set to "3" just above, so a barber whose supplier_id is
					// not "0" always gets the join confirmation page. Every other user goes to
					// MainActivity.
					if (MelvitiaApp.getInstance().getUser().type.equals("barber") && (MelvitiaApp.getInstance().getUser().barber_status
							.equals("3") || MelvitiaApp.getInstance().getUser().barber_status
							.equals("4") || MelvitiaApp.getInstance().getUser().barber_status.equals("6")) && !MelvitiaApp.getInstance().getUser().supplier_id.equals
							("0")) {
						FragmentPage fragmentPage = new FragmentPage(InitializeActivity.bodyViewId, SerialNumberCodes.serialCommandCodeJoin);
						fragmentPage.setTitle("确认加入");
						activity.registerTarget(fragmentPage);
					}else{
						startActivity(new Intent(activity, MainActivity.class));
					}
				} else {
					showToast(apiResponseModel.msg);
				}

			} else if (event.what == SupplierApi.SKILL_TAGS) {
				ApiStringListModel apiStringListModel = (ApiStringListModel) event.extra;
				handleTokenExpired(apiStringListModel.code);
				// On success the grid is given the server's tag list and redrawn. Otherwise the
				// server's message is shown.
				if (apiStringListModel.code.equals("200")) {
					goodatList = apiStringListModel.data;
					goodatAdapter.setGoodatList(goodatList);
					goodatAdapter.notifyDataSetChanged();
				} else {
					showToast(apiStringListModel.msg);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filename;
		switch (requestCode) {
			// Request 1 reads the photo path from the "app_filename" pref. prefs is recreated if
			// it is null. The compressed copy becomes the head image and the original file is
			// deleted. Any failure is printed and shown, and the previous head image stays.
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					try {
						if (prefs == null) {
							prefs = new PrefsHelper(activity, "app_base_ibeautystore");
						}
						filename = prefs.getString("app_filename", "");
						String compressedImage = PhotoLoader.compressAndSave(filename);
						headImageFile = FileUtils.getFileForPath(compressedImage);
						PhotoLoader.getInstance().loadBitmapInto(headImageFile.getPath(), headImageView, false);

						File file = new File(filename);
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("选择的图片不符合格式,请重新选择");
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(int serialCode, Object callbackObject) {
		// The picker's RESULT_SELECTED delivers picked images, and only the first is used. An
		// ArithmeticException from compressing is reported as an image-format problem.
		if (serialCode == ImageSelectFragment.RESULT_SELECTED) {
			ArrayList<ImageItem> images = (ArrayList) callbackObject;
			if (images != null && images.size() > 0) {
				try {
					String compressedImage = PhotoLoader.compressAndSave(images.get(0).imagePath);
					headImageFile = FileUtils.getFileForPath(compressedImage);
				} catch (ArithmeticException e) {
					showToast("选择的图片不符合格式,请重新选择");
				}

			}
		} else if (serialCode == 1) {
			// Tag callbacks carry "key,text", so "a,b" stores text b under key a. A value with no
			// comma throws when index 1 is read.
			String[] tagArr = callbackObject.toString().split(",");
			selectedTags.put(tagArr[0], tagArr[1]);
		} else if (serialCode == 2) {
			// Removal matches only the key, so the text after the comma plays no part here.
			String[] tagArr = callbackObject.toString().split(",");
			if (selectedTags.get(tagArr[0]) != null) {
				selectedTags.remove(tagArr[0]);
			}
		} else if (serialCode == 3) {
			// Code 3 only shows the three-tag limit and leaves selectedTags unchanged.
			showToast("最多选择3个标签");
		}
	}

	private void showCalendarDialog() {
		// The dialog is built once in initView and reused on every show; only its cancel button is
		// wired here.
		calendarDialog.findViewById(R.id.dialog_calendar_no).setOnClickListener(new CalendarDismissListener(this));
		calendarDialog.show();
	}

	/**
	 * Stops at the first invalid field and sets that field's own error tip, so at most one error
	 * shows at a time.
	 */
	private boolean validateInputs() {
		for (BNEditText editText : inputFields) {
			if (!editText.validate()) {
				editText.setError(editText.getErrorTips());
				return false;
			}
		}
		return true;
	}

	private void showYearPopup() {
		// Unlike the calendar dialog, a new popup and picker are built on every tap, so the year
		// list is always rebuilt from today's date.
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_year_popwindow, null);
		initYearPopupView(view);
		yearPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		yearPopup.setFocusable(true);
		yearPopup.setTouchable(true);
		yearPopup.setAnimationStyle(R.style.popWindow_animation);
		yearPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	private void initYearPopupView(View view) {
		Button cancel = (Button) view.findViewById(R.id.pop_window_cancel);
		Button confirm = (Button) view.findViewById(R.id.pop_window_confirm);
		yearPicker = (PickerView) view.findViewById(R.id.year_pv);
		initYearPicker();
		cancel.setOnClickListener(new YearPopupDismissListener(this));
		confirm.setOnClickListener(new PickerConfirmClickListener(this));
		yearPicker.setOnSelectListener(new PickerChangeListener(this));
	}

	private void initYearPicker() {
		List<String> years = new ArrayList<String>();
		String todayStr = DateUtil.getCurrentDate();
		// The year is taken from the first four characters of DateUtil.getCurrentDate, so that
		// string must start with a four-digit year.
		int todayYear = Integer.parseInt(todayStr.substring(0, 4));
		// Fifty years count down from the current one: for year Y the list is Y, Y-1, and so on
		// down to Y-49.
		for (int i = 0; i < 50; i++) {
			years.add("" + (todayYear - i));
		}
		yearPicker.setData(years);
		// Preselecting index 0 and setting selectedYear to match means that confirming without
		// scrolling gives the current year.
		yearPicker.setSelected(0);
		selectedYear = years.get(0);
	}

	@Override
	public void setMode(int mode) {
		super.setMode(mode);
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
