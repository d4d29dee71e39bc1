/*
 * Collects pictures and a description for one sample and sends them through SupplierApi, whose
 * replies come back to onEvent. Pictures reach the SalonerAlbumUploadAdapter from a camera result
 * in onActivityResult or from an image selector result in onResult, and the adapter's action 3
 * opens the picker with the number of free slots. On the title bar command, add mode compresses
 * each picture, joins the file names into opus_img, asks for an upload token and posts the sample;
 * the token reply then uploads each compressed file under its own name. Edit mode sends the
 * picture name when imageFile is set and the description only when it differs from the edited
 * sample's.
 */
package com.melvitia.ibeautystore.saloners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.SampleModel;
import com.melvitia.ibeautystore.model.api.AbumSampleModle;
import com.melvitia.ibeautystore.model.api.ApiQiniuTokenModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.saloners.ui.SalonerAlbumUploadAdapter;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.DialogUtil;
import com.melvitia.ibeautystore.utils.FileUtils;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.PrefsHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.imageselect.ImageItem;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for adding a sample (type "1") or editing one (any other type). The title bar's "完成"
 * button sends serialCommandCode30 to setMode.
 */
public class EditSamplesFragment extends MelvitiaFragment implements View.OnClickListener, EventListener, ValueCallback {
	/**
	 * Model for the latest camera shot, replaced on each camera result.
	 */
	private SampleModel draftSample = new SampleModel();
	private GridView picsGrid;
	private SupplierApi presenter;
	/**
	 * Scratch list that carries one batch of new items to appendItems; it is cleared before each
	 * batch, so it is not the adapter's full list.
	 */
	private List<SampleModel> samples;
	private SalonerAlbumUploadAdapter uploadAdapter;
	public static final String ADD_TITLE="添加作品";
	public static final String EDIT_TITLE="编辑作品";
	private EditText descInput;
	/**
	 * Set to each compressed file in turn during an add, so it ends as the last one; edit mode
	 * uses its name when it is not null.
	 */
	private File imageFile;
	/**
	 * Files compressed by the current add; the token reply uploads each one and the add reply
	 * checks whether it is empty.
	 */
	List<File> filesToUpload;
	private Activity hostActivity;
	private String type;
	/**
	 * Sample passed under "model" when editing; its describe is compared with the input so an
	 * unchanged description is not sent, and its id names the sample to change.
	 */
	private AbumSampleModle editingSample;
	
	PrefsHelper prefs;
	ArrayList<ImageItem> selectedImages;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_sample, container, false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view){
		samples=new ArrayList<SampleModel>();
		hostActivity=activity;
		// type "1" selects add mode and anything else edit mode; the arguments must carry it, as
		// type.equals is called on it directly.
		type = getArguments().getString("type");
		editingSample = (AbumSampleModle) getArguments().getSerializable("model");
		TouchTarget target = new TouchTarget();
		target.mode = SerialNumberCodes.serialCommandCode30;
		initTitleBar(view, type.equals("1") ? ADD_TITLE : EDIT_TITLE, true, true, target, "完成");
		prefs=new PrefsHelper(activity, "app_base_ibeautystore");
		// Shared task from EventHub; this fragment passes itself to each request, so the replies
		// arrive in onEvent.
		presenter=(SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
		this.descInput=(EditText) view.findViewById(R.id.sample_desc);
		this.picsGrid = (GridView) view.findViewById(R.id.saloner_pics_grid);
		
		// Kept when the view is rebuilt on coming back from the picker, so the pictures stay.
		if(uploadAdapter==null)
			uploadAdapter = new SalonerAlbumUploadAdapter(activity);
		picsGrid.setAdapter(uploadAdapter);
		uploadAdapter.setActionCallback(this);
	}
	/**
	 * Offers camera or album in a list dialog and hands remain_count on to EditSamplesPhotoPicker.
	 */
	public void openImagePicker(int remain_count) {
		DialogUtil.showListDialog(activity, "选择头像", new ArrayList<String>() {

			{
				add("拍照");
				add("相册");
			}
		}, new EditSamplesPhotoPicker(this,remain_count));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The sample_img view shows the same dialog but with EditSamplesCameraPicker, which is
		// given no count.
		case R.id.sample_img:
			DialogUtil.showListDialog(activity, "选择头像", new ArrayList<String>() {

				{
					add("拍照");
					add("相册");
				}
			}, new EditSamplesCameraPicker(this));
			break;
		default:
			break;
		}
	}
	@Override
	public void setMode(int command) {
		super.setMode(command);
		// Only the title bar's finish command is handled here; every other command goes only to
		// the superclass.
		if(command==SerialNumberCodes.serialCommandCode30){
			if(type.equals("1")){
				// Add mode needs a description; without one a toast asks for it and nothing is
				// compressed or sent.
				if(descInput.getText()!=null&&AppUtil.isNotEmpty(descInput.getText().toString())){
					showProgress("正在上传作品...");
					List<SampleModel> samples=uploadAdapter.getItems();
					String opuImages="";
					filesToUpload = new ArrayList<File>();
					if(samples!=null&&samples.size()>0){
						for(int i=0;i<samples.size();i++){
							// Items whose id is "-1" are skipped and every other item is
							// compressed and queued. Example: three items, one with id "-1", whose
							// compressed files are a.jpg and b.jpg give two queued files and
							// opus_img "a.jpg,b.jpg".
							if(!"-1".equals(samples.get(i).id)){
								this.imageFile=FileUtils.getFileForPath(PhotoLoader.compressAndSave(samples.get(i).opus_img));
								String imageName=this.imageFile.getName();
								this.filesToUpload.add(this.imageFile);
								// The first name stands alone and each later name is added after a
								// comma.
								if(opuImages!=""){
									opuImages=opuImages+","+imageName;
								}else{
									opuImages=imageName;
								}
							}
						}
					}
					Map<String,String> params=new HashMap<String, String>();
					// The token request goes out before the add request; the uploads start from
					// the token reply in onEvent, not here.
					presenter.getQiniuToken(this, null);
					params.put("opus_img", opuImages);
					// small_title is the current user's barber_nickname followed by a fixed
					// suffix.
					params.put("small_title", MelvitiaApp.getInstance().getUser().barber_nickname+"作品");
					params.put("describe", descInput.getText().toString());
					presenter.addSample(this,params);
				}else{
					showToast("请填写作品描述");
				}
			}else{
				// Edit mode builds params only from fields that are set or changed, so an
				// untouched screen sends nothing.
				Map<String,String> params=new HashMap<String, String>();
				if(this.imageFile!=null){
					presenter.getQiniuToken(this, this.imageFile.getName());
					params.put("opus_img", this.imageFile.getName());
				}
				if(this.descInput.getText()!=null&&AppUtil.isNotEmpty(this.descInput.getText().toString())){
					if(!this.descInput.getText().toString().equals(this.editingSample.describe)){
						params.put("describe", this.descInput.getText().toString());
					}
				}
				// editBarberSample is called only when at least one field was put.
				if(params.size()>0)
					presenter.editBarberSample(this, params, this.editingSample.id);
				this.showToast("edit");
			}
		}
	}

	@Override
	public void onEvent(Event event) {
		if(event!=null&&event.extra!=null){
			// Each queued file gets its own UploadManager and is put with its file name as key,
			// the same names sent in opus_img, and EditSamplesUploadListener receives each
			// completion.
			if (event.what == SupplierApi.QINIU_TOKEN) {
				ApiQiniuTokenModel model = (ApiQiniuTokenModel) event.extra;
				handleTokenExpired(model.code);
				if (model.code.equals("200")) {
					String uploadToken = model.data.uploadToken;
					if (filesToUpload != null && filesToUpload.size() > 0) {
						for (File f : filesToUpload) {
							UploadManager uploadManager = new UploadManager();
							UploadOptions options = new UploadOptions(null, null, false, null, null);
							uploadManager.put(f, f.getName(), uploadToken, new EditSamplesUploadListener(this), options);
						}
					}
				}else{
					// No token, so no upload completion closes the progress.
					dismissProgress();
				}
			} else if(event.what==SupplierApi.ADD_SAMPLE){
				ApiResponseModel model = (ApiResponseModel) event.extra;
				handleTokenExpired(model.code);
				// With nothing to upload, or a failed add, no upload completion closes the progress.
				if(!model.code.equals("201")||filesToUpload.isEmpty())
					dismissProgress();
				// 201 is the success code for add; any other code shows the server's msg.
				if(model.code.equals("201")){
					this.showToast("作品添加成功");
				}else{
					this.showToast(model.msg);
				}
			}else if(event.what==SupplierApi.EDIT_SAMPLE){
				ApiResponseModel model = (ApiResponseModel) event.extra;
				handleTokenExpired(model.code);
				if(model.code.equals("201")){
					this.showToast("作品修改成功");
					// Action 2 tells the calling page to reload its list.
					notifyCallback(2, null);
				}else{
					this.showToast(model.msg);
				}
			}
		}else{
			// A null event or payload closes the progress and shows a generic server error.
			this.showToast("服务器错误,请联系管理员");
			dismissProgress();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 is a camera shot whose path is read back from the prefs key
		// "app_filename", empty when absent.
		case 1:

			if (resultCode == Activity.RESULT_OK) {
				try {
					if(prefs==null){
						prefs=new PrefsHelper(activity, "app_base_ibeautystore");
					}
					String picFilename = prefs.getString("app_filename", "");
					samples.clear();
					// Each result gets its own draftSample, so earlier shots keep their opus_img.
					draftSample = new SampleModel();
					draftSample.opus_img = picFilename;
					samples.add(draftSample);
					uploadAdapter.appendItems(samples);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
		// The superclass sees every request code, after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResult(int action,Object obj) {
		// Each selected ImageItem becomes a SampleModel holding only its path, and the batch is
		// handed to the adapter at once; a null list is ignored.
		if(action==ImageSelectFragment.RESULT_SELECTED){
			ArrayList<ImageItem> list=(ArrayList<ImageItem>) obj;
			if(list!=null){
				this.samples.clear();
				for(int i=0;i<list.size();i++){
					ImageItem itemImg=list.get(i);
					SampleModel smodel=new SampleModel();
					smodel.opus_img=itemImg.imagePath;
					samples.add(smodel);
				}
				uploadAdapter.appendItems(samples);
			}
		}
		// Action 3 asks for more pictures: at 7 or more items a toast is shown, otherwise the
		// picker gets 7 minus the count, so 4 items give 3.
		if(action==3){
			List<SampleModel> currentSamples = uploadAdapter.getItems();
			if(currentSamples.size()>=7){
				this.showToast("亲!一次只能上传六张图片哦");
			}else{
				openImagePicker(7-currentSamples.size());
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
		// activity is assigned only when not yet set, cast to MelvitiaFragmentActivity; initViews
		// later copies it into hostActivity.
		if (this.activity == null) {
			this.activity = (MelvitiaFragmentActivity) activity;
		}
	}
}
