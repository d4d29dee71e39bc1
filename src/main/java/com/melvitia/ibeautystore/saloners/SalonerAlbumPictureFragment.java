/*
 * Lists one album's pictures in a grid and lets the user add or remove them. To add, a picked
 * photo is compressed into photoFile, an upload token is requested with its file name, and the
 * file is uploaded under that name once the token event arrives in onEvent. To delete, the user
 * enters a delete mode where selectedPictures maps grid positions to picture names. The joined
 * names are sent to the server, and album.opus_img is pruned only after the server confirms. The
 * album must be set, by setAlbum or the "img" argument, before the view is created, because the
 * adapter reads album.opus_img.
 */
package com.melvitia.ibeautystore.saloners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.SampleModel;
import com.melvitia.ibeautystore.model.api.AbumSampleModle;
import com.melvitia.ibeautystore.model.api.ApiQiniuTokenModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.DialogUtil;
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
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SalonerAlbumPictureFragment extends MelvitiaFragment implements View.OnClickListener, EventListener, ValueCallback {
    private GridView pictureGrid;
    private TextView uploadText;
    private ImageView deleteImage;
    private View rootView;
    private PictureAdapter pictureAdapter;
    /**
     * The grid's data source, from setAlbum or the "img" argument. Other fragments can append to
     * it through addPicture.
     */
    AbumSampleModle album;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_salon_pictures, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        // Every upload, edit and delete request in this fragment goes through this API object, and
        // its results return to onEvent.
        apiService = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);

        pictureGrid = (GridView) rootView.findViewById(R.id.gv_show_picture);
        uploadText = (TextView) rootView.findViewById(R.id.tv_upload_picture);
        deleteImage = (ImageView) rootView.findViewById(R.id.iv_delete_picture);


        // When arguments exist, they supply both flags and the album. A missing boolean reads as
        // false, and a missing "img" sets album to null even if setAlbum ran earlier.
        if (this.getArguments() != null) {
            editMode = this.getArguments().getBoolean("isEdit");
            deleteMode = this.getArguments().getBoolean("isDelete");
            album = (AbumSampleModle) this.getArguments().getSerializable("img");
        }

        // Edit mode shows a plain title with upload and delete hidden. Otherwise the title bar
        // gets a right-hand "编辑" button whose touch mode is the serialCommandCode64 value that
        // setMode checks, and prefs is created for the camera path.
        if (editMode) {
            initTitle(this.rootView, title, false);
            uploadText.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
        } else {
            headerConfig = new TouchTarget();
            prefs = new PrefsHelper(activity, "app_base_ibeautystore");
            headerConfig.mode = SerialNumberCodes.serialCommandCode64;
            initTitleBar(this.rootView, title, true, true, headerConfig, editButtonText);
            uploadText.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
        }

        uploadText.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

        pictureAdapter = new PictureAdapter();
        pictureGrid.setAdapter(pictureAdapter);
        pictureGrid.setOnItemClickListener(new PictureGridClickListener(SalonerAlbumPictureFragment.this));

        ImageView backView = (ImageView) rootView.findViewById(R.id.title_left_image);
        backView.setOnClickListener(new PictureActionClickListener(SalonerAlbumPictureFragment.this));
    }

    /**
     * The right button's text doubles as state. "完成" means delete mode is on, so a press leaves
     * it, restores upload and redraws the grid without checkboxes. Any other text opens the edit
     * popup.
     */
    @Override
    public void setMode(int mode) {
        if (mode == SerialNumberCodes.serialCommandCode64) {
            if (editButtonText.equals("完成")) {
                editButtonText = "编辑";
                titleRightText.setText(editButtonText);
                deleteImage.setVisibility(View.GONE);
                uploadText.setVisibility(View.VISIBLE);
                deleteMode = false;
                pictureAdapter.notifyDataSetChanged();
            } else {
                showEditPopup();
            }
        }
    }

    /**
     * A full-width popup anchored at the bottom of the root view. Its three options are wired to
     * this fragment's onClick by initPopupViews.
     */
    private void showEditPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.popwindow_edit_picture, null);
        initPopupViews(view);
        editPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editPopup.setFocusable(true);
        editPopup.setTouchable(true);
        editPopup.setAnimationStyle(R.style.popWindow_animation);
        editPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void initPopupViews(View view) {
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_edit_picture_cancel);
        TextView tvDeletePicture = (TextView) view.findViewById(R.id.tv_delete_picture_popw);
        TextView tvEditProduct = (TextView) view.findViewById(R.id.tv_edit_products);

        tvDeletePicture.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvEditProduct.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pictureName;
        switch (v.getId()) {
            case R.id.tv_upload_picture:
                showToast("单击了上传作品");
                showPhotoPicker();
                break;
            case R.id.iv_delete_picture:
                // Joins the selected names with commas in the map's iteration order. For example,
                // "a.jpg" and "b.jpg" give "a.jpg,b.jpg". An empty selection sends an empty name.
                pictureName = "";
                for (Object key : selectedPictures.keySet()) {
                    if (pictureName.equals("")) {
                        pictureName = selectedPictures.get(key);
                    } else {
                        pictureName = pictureName + "," + selectedPictures.get(key);
                    }
                }

                Map<String, String> selectModel = new HashMap<String, String>();
                selectModel.put("img_name", pictureName);
                showLoading();
                // The result comes back to onEvent as DELETE_SAMPLE_BATCH. Local pictures stay
                // until the server answers 204.
                apiService.deleteSampleWithParams(this, album.id, selectModel);
                break;
            case R.id.tv_edit_picture_cancel:
                editPopup.dismiss();
                break;
            case R.id.tv_delete_picture_popw:
                deleteMode = true;

                if (deleteMode) {
                    editButtonText = "完成";
                    titleRightText.setText(editButtonText);
                }

                // A fresh, empty selection each time delete mode is entered. The adapter draws
                // each cell's checkbox from it, and the delete button reads its names.
                selectedPictures = new HashMap<Integer, String>();
                setDeleteMode(true);
                uploadText.setVisibility(View.GONE);
                deleteImage.setVisibility(View.VISIBLE);
                pictureAdapter.notifyDataSetChanged();
                editPopup.dismiss();
                break;
            case R.id.tv_edit_products:
                // This fragment is the page callback, so results from the edit page arrive in
                // onResult. An album with no pictures left passes no cover.
                FragmentPage editPage = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialCommandCode65, new ModiSalonerAbumFirstFragment());
                editPage.setTitle("相册信息");
                editPage.setCallback(this);
                Bundle editArgs = new Bundle();
                editArgs.putString("simple_id", album.id);
                editArgs.putString("desc", album.describe);
                editArgs.putString("cover_img", album.opus_img.isEmpty() ? null : album.opus_img.get(0));
                editArgs.putSerializable("img",album);
                editPage.setArguments(editArgs);
                activity.registerTarget(editPage);
                editPopup.dismiss();
                break;

        }

    }

    /**
     * Grid position i shows album.opus_img entry i, and the item id is just the position, so
     * adding or removing pictures shifts the positions that follow.
     */
    private class PictureAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PictureAdapter() {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return album.opus_img.size();
        }

        @Override
        public Object getItem(int position) {
            return album.opus_img.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureViewHolder holder;
            // Reuses recycled cells through the holder stored as the view tag, so findViewById
            // runs only when a cell is first inflated.
            if (convertView == null) {
                holder = new PictureViewHolder();
                convertView = inflater.inflate(R.layout.item_saloner_picture, null);

                holder.image = (ImageView) convertView.findViewById(R.id.picture_img);
                holder.checkBox = (TextView) convertView.findViewById(R.id.saloner_picture_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (PictureViewHolder) convertView.getTag();
            }

            // Loads the thumbnail URL of the picture, falling back to the no-picture drawable.
            ImageLoader.loadImage(RequestHelper.withThumbnailUrl(album.opus_img.get(position)), holder.image, R.drawable.plugin_camera_no_pictures);

            if (!deleteMode) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                // In delete mode each cell is drawn selected or not as selectedPictures holds its
                // position.
                holder.checkBox.setBackgroundResource(selectedPictures.containsKey(position)
                        ? R.drawable.delete_on_select : R.drawable.delete_no_select);
            }

            return convertView;
        }
    }

    /**
     * Removes, for each selected position, every album entry that is the same String object (==)
     * as the selected name. Matching by value instead of by index keeps several removals from
     * shifting each other's positions. The selection is then cleared so the next delete starts
     * empty.
     */
    private void removeSelectedPictures() {
        for (int position : selectedPictures.keySet()) {
            for (Iterator<String> iterator = album.opus_img.iterator(); iterator.hasNext(); ) {
                String s = iterator.next();
                if (s == selectedPictures.get(position)) {
                    iterator.remove();
                }
            }
        }
        pictureAdapter.notifyDataSetChanged();
        selectedPictures.clear();
    }

    /**
     * Offers camera ("拍照") and gallery ("相册"). The choice is handled by PicturePickDialogListener
     * with this fragment.
     */
    private void showPhotoPicker() {
        DialogUtil.showListDialog(activity, "选择头像", new ArrayList<String>() {{
            add("拍照");
            add("相册");
        }}, new PicturePickDialogListener(SalonerAlbumPictureFragment.this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1: the source path is read from prefs key "app_filename". The
            // compressed copy becomes photoFile and its name is sent with the token request, as in
            // onResult, then the uncompressed source is deleted. Any exception is printed and
            // shown as the format toast.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // prefs is only created in the non-edit branch of initViews, so it may
                        // still be null here.
                        if (prefs == null) {
                            prefs = new PrefsHelper(activity, "app_base_ibeautystore");
                        }

                        String fname = prefs.getString("app_filename", "");
                        photoFile = FileUtils.getFileForPath(PhotoLoader.compressAndSave(fname));
                        apiService.getQiniuToken(this, photoFile.getName());
                        File f = new File(fname);
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("选择的图片不符合格式,请重新选择");
                    }
                }
                break;
        }
    }

    @Override
    public void onResult(int resultCode, Object returnObject) {
        // -99 carries the picked images. Only a selection of exactly one is handled; other sizes
        // are ignored. The album entry is registered by file name (editSample) once
        // PictureUploadListener reports the upload done. Only ArithmeticException maps to the
        // format toast; other exceptions propagate.
        if (resultCode == ImageSelectFragment.RESULT_SELECTED) {

            ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) returnObject;
            if (imageItems != null && imageItems.size() == 1) {
                try {
                    ImageItem imageItem = imageItems.get(0);
                    SampleModel model = new SampleModel();
                    model.opus_img = imageItem.imagePath;
                    photoFile = FileUtils.getFileForPath(PhotoLoader.compressAndSave(model.opus_img));
                    apiService.getQiniuToken(this, photoFile.getName());

                } catch (ArithmeticException ae) {
                    showToast("选择的图片不符合格式,请重新选择");
                }
            }
        }

        // Result code 3 only shows the limit message that at most six pictures can be uploaded at
        // once.
        if (resultCode == 3) {
            showToast("亲!一次只能上传六张图片哦");
        }

        // Passes serialCommandCode63 up to this fragment's own callback, with no payload.
        if (resultCode == SerialNumberCodes.serialCommandCode63) {
            this.notifyCallback(SerialNumberCodes.serialCommandCode63, null);
        }
    }

    @Override
    public void onEvent(Event evt) {
        // A missing event or payload is treated as a server error. Any progress indicator is
        // dismissed so the screen does not stay blocked.
        if (evt == null || evt.extra == null) {
            this.showToast("服务器错误,请联系管理员");
            this.dismissProgress();
            return;
        }
        // upload token received: upload the picture file
        if (evt.what == SupplierApi.QINIU_TOKEN) {
            ApiQiniuTokenModel qiniuTokenModel = (ApiQiniuTokenModel) evt.extra;
            // Every response code is handed to handleTokenExpired before the success check, here
            // and in the other two branches.
            handleTokenExpired(qiniuTokenModel.code);
            if (qiniuTokenModel.code.equals("200")) {
                String token = qiniuTokenModel.data.uploadToken;
                // Uploads photoFile under its own file name, the same name sent with the token
                // request. A new pick overwrites photoFile, so only the latest picture is tracked.
                com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
                uploadManager.put(photoFile, photoFile.getName(), token,
                        new PictureUploadListener(SalonerAlbumPictureFragment.this), null);
            }
        // picture added to the sample
        } else if (evt.what == SupplierApi.EDIT_SAMPLE) {
            this.dismissProgress();
            ApiResponseModel resultModel = (ApiResponseModel) evt.extra;
            handleTokenExpired(resultModel.code);
            // Adding succeeds on "201" and deleting on "204". uploaded records only the last
            // outcome as "YES" or "NO". A failed delete shows no message and leaves the grid and
            // selection unchanged.
            if (resultModel.code.equals("201")) {
                this.showToast("图片添加成功");
                uploaded= "YES";
            } else {
                this.showToast(resultModel.msg);
                uploaded= "NO";
            }
        // selected pictures deleted
        } else if (evt.what == SupplierApi.DELETE_SAMPLE_BATCH) {
            this.dismissProgress();
            ApiResponseModel resultModel = (ApiResponseModel) evt.extra;
            handleTokenExpired(resultModel.code);
            if (resultModel.code.equals("204")) {
                removeSelectedPictures();
                uploaded= "YES";
            } else {
                uploaded= "NO";
            }
        }
    }

    public class PictureViewHolder {
        private ImageView image;
        private TextView checkBox;
    }

    public void setAlbum(AbumSampleModle album) {
        this.album = album;
    }

    SupplierApi apiService;
    File photoFile;
    /**
     * Keys are grid positions and values are picture names. It is null until delete mode is first
     * entered from the popup.
     */
    Map<Integer, String> selectedPictures;
    String uploaded = "NO";
    boolean deleteMode = false;
    private PopupWindow editPopup;
    boolean editMode = false;
    public static final String title = "作品";
    private TouchTarget headerConfig;
    PrefsHelper prefs;
    private String editButtonText = "编辑";
    ArrayList<ImageItem> selectedImages;

    /**
     * Appends a picture name to the album and redraws the grid. It must be called after the view
     * is created, because it uses pictureAdapter.
     */
    public void addPicture(String img) {
        album.opus_img.add(img);
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Sets only the flag. Callers redraw the grid themselves, as the popup handler does.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }
}
