/*
 * Edits an album's cover picture and description. Tapping the cover opens a picker through
 * AvatarPickClickListener; a selection of one image is compressed, its name kept as uploadedCover
 * and an upload token requested, and the token reply uploads coverFile under that name. An action
 * 10000 result replaces uploadedCover with the given string instead. The title bar's finish
 * command sends opus_img and any typed desc to editSample for the "simple_id" argument, and a 201
 * reply passes serialCommandCode63 back to the caller.
 */
package com.melvitia.ibeautystore.saloners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.SampleModel;
import com.melvitia.ibeautystore.model.api.AbumSampleModle;
import com.melvitia.ibeautystore.model.api.ApiQiniuTokenModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.FileUtils;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.PrefsHelper;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.imageselect.ImageItem;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModiSalonerAbumFirstFragment extends MelvitiaFragment implements EventListener, ValueCallback {
	public static final String ALBUM_TITLE="相册信息";
	private EditText descInput;
	private ImageView coverView;
	/**
	 * Name sent as opus_img: the compressed file's name after a pick from the phone, or the string
	 * from action 10000; null until either happens.
	 */
	private String uploadedCover;
	/**
	 * Compressed copy of the picked image, uploaded when the token reply arrives.
	 */
	private File coverFile;
	private SupplierApi presenter;
	private PrefsHelper prefs;
	ArrayList<ImageItem> selectedImages;
	AbumSampleModle album;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mod_abum_first, container, false);
		initViews(view);
		return view;
	}
	

	private void initViews(View view) {
		presenter = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		prefs = new PrefsHelper(activity, "app_base_ibeautystore");
		// Expects the arguments "img", "desc" and "cover_img", plus "simple_id" read in setMode.
		album = (AbumSampleModle) this.getArguments().getSerializable("img");

		TouchTarget target = new TouchTarget();
		// serialCommandCode63 is both the title bar command handled in setMode and the action
		// passed back to the caller on success.
		target.mode = SerialNumberCodes.serialCommandCode63;
		initTitleBar(view, ALBUM_TITLE, true, true, target, "完成");
		descInput = (EditText) view.findViewById(R.id.ed_abum_description);
		coverView = (ImageView) view.findViewById(R.id.iv_abum_first);
		// The current description is only a hint, so an untouched field stays empty and setMode
		// leaves "desc" out.
		descInput.setHint(this.getArguments().getString("desc"));
		// The cover last chosen is shown when the view is rebuilt after the picker: the file picked
		// from the phone (coverFile) or the network album's picture (uploadedCover).
		if(coverFile!=null&&coverFile.getName().equals(uploadedCover))
			PhotoLoader.getInstance().loadBitmapInto(coverFile.getPath(), coverView, false);
		else
			ImageLoader.loadImage(RequestHelper.withThumbnailUrl(uploadedCover!=null?uploadedCover:this.getArguments().getString("cover_img")), coverView, R.drawable.plugin_camera_no_pictures);
		// The listener gets this fragment, so the picker's results reach onResult.
		coverView.setOnClickListener(new AvatarPickClickListener(this));
	}
	@Override
	public void onEvent(Event event) {
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.QINIU_TOKEN) {
				ApiQiniuTokenModel model = (ApiQiniuTokenModel) event.extra;
				handleTokenExpired(model.code);
				// 200 is the token success code; other codes only go through handleTokenExpired.
				if (model.code.equals("200")) {
					String uploadToken = model.data.uploadToken;
					UploadManager uploadManager = new UploadManager();
					// coverFile is set in onResult before this fragment asks for a token.
					// The file is uploaded with its name as the key.
					uploadManager.put(coverFile, coverFile.getName(), uploadToken, new AvatarUploadListener(this), null);
				}
			} else if (event.what == SupplierApi.EDIT_SAMPLE) {
				// dismissProgress runs first on any edit reply, whatever its code.
				this.dismissProgress();
				ApiResponseModel response = (ApiResponseModel) event.extra;
				handleTokenExpired(response.code);
				if (response.code.equals("201")) {
					this.showToast("相册信息修改成功");
					notifyCallback(SerialNumberCodes.serialCommandCode63, null);
				}else{
					this.showToast(response.msg);
				}
			}
		} else {
			this.showToast("服务器错误,请联系管理员");
			dismissProgress();
		}
	}

	@Override
	public void setMode(int command) {
		if (command == SerialNumberCodes.serialCommandCode63) {
			Map<String,String> params=new HashMap<String, String>();
			// opus_img always carries uploadedCover; desc is added only for typed text, since the
			// hint is not text.
			params.put("opus_img", this.uploadedCover);
			if(!descInput.getText().toString().isEmpty())
				params.put("desc", descInput.getText().toString());
			// The last argument "cover" is passed to editSample as it is.
			presenter.editSample(this, params, this.getArguments().getString("simple_id"), "cover");
		}
		super.setMode(command);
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
	public void onResult(int action,Object obj) {
		if(action==ImageSelectFragment.RESULT_SELECTED){
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) obj;
			// Only a selection of exactly one image is used; any other count is ignored.
			if (images != null && images.size() == 1) {
				try {
					ImageItem item=images.get(0);
					SampleModel smodel=new SampleModel();
					smodel.opus_img=item.imagePath;
					// compressAndSave's output path becomes coverFile; an ArithmeticException
					// anywhere in this block is treated as an unusable picture and shows a toast.
					coverFile = FileUtils.getFileForPath(PhotoLoader.compressAndSave(item.imagePath));
					uploadedCover=this.coverFile.getName();
					presenter.getQiniuToken(this, this.coverFile.getName());
				} catch (ArithmeticException ae) {
					this.showToast("选择的图片不符合格式,请重新选择");
				}
			}
		}
		// Action 10000 replaces uploadedCover and starts no upload; coverFile is left as it was,
		// so on rebuild initViews loads the string by URL unless it equals coverFile's name.
		if(action==10000){
			uploadedCover=(String)obj;
		}
	}
}
