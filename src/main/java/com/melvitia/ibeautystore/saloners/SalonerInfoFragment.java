/*
 * Shows the logged-in barber's profile from the app's user object and lets the barber replace the
 * head image by camera or picker. A slide-up window holds the camera, photo and cancel choices,
 * and toggleHeadWindow shows or hides it, keeping the shown state in the window's tag. Either
 * image source is compressed into imageFile, which then asks SupplierApi for an upload token.
 * onEvent uploads the file with that token, and a BARBER_EDIT reply with code 201 stores the file
 * name as the user's head_img. Touch targets route row taps into setMode, and pages opened from
 * here report back through onResult.
 */
package com.melvitia.ibeautystore.saloners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiQiniuTokenModel;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.system.LeftFragment;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.utils.FileUtils;
import com.melvitia.ibeautystore.utils.ImageLoader;
import com.melvitia.ibeautystore.utils.PhotoLoader;
import com.melvitia.ibeautystore.utils.PrefsHelper;
import com.melvitia.ibeautystore.utils.RequestHelper;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.utils.UserPrefs;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.imageselect.ImageItem;
import com.melvitia.ibeautystore.view.imageselect.ImageSelectFragment;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.libary.CustomView.RoundImageView;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;

public class SalonerInfoFragment extends MelvitiaFragment implements
        View.OnClickListener, EventListener, ValueCallback {

    public static final String TITLE = "美发师信息";
    /**
     * Shared SupplierApi task, fetched in initViews; this fragment passes itself as listener, so
     * replies arrive in onEvent.
     */
    SupplierApi api;
    private RelativeLayout salonLayout;
    private LinearLayout headWindow;
    private TextView headWindowBg;
    /**
     * Distance in pixels the head window slides, read from a dimension resource in initViews and
     * used for both directions.
     */
    private float headWindowOffset;
    /**
     * Preferences store that keeps the camera output path under "app_filename" while the camera
     * activity runs.
     */
    private PrefsHelper prefs;
    /**
     * Compressed image being uploaded; set by the camera and picker paths and read in onEvent both
     * as the upload source and as the new head_img name, so it must be set before the token reply
     * comes in.
     */
    private File imageFile;
    /**
     * List handed to ImageSelectFragment; a new one is made for each pick.
     */
    private ArrayList<ImageItem> selectedImages;
    private RoundImageView headImageView;
    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_saloner_info,
                container, false);
        initViews(rootView);

        return rootView;
    }

    /**
     * Binds the views and fills them from the current user; api, prefs, headImageView and nameView
     * are used later by the click, result and event handlers.
     */
    private void initViews(View view) {
        initTitle(view, TITLE, true);
        api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        // The store name must match the one onActivityResult reopens when prefs is null.
        prefs = new PrefsHelper(activity, "app_base_ibeautystore");

        // 初始化用户头像
        RelativeLayout headLayout = (RelativeLayout) view
                .findViewById(R.id.saloner_info_headImg_layout);
        headImageView = (RoundImageView) view
                .findViewById(R.id.saloner_info_headImg);

        // A picked image (imageFile) is shown when the view is rebuilt after the picker page. With
        // no head_img the default drawable is shown; ImageLoader also gets it as the fallback image.
        if (imageFile != null) {
            PhotoLoader.getInstance().loadBitmapInto(imageFile.getPath(), headImageView, false);
        } else if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().head_img)) {

            ImageLoader.loadImage(RequestHelper.withThumbnailUrl(MelvitiaApp
                    .getInstance().getUser().head_img), headImageView,
                    R.drawable.user_head);
        } else {
            headImageView.setImageResource(R.drawable.user_head);
        }

        // Mode 38 comes back through setMode and toggles the head window; the up and down colors
        // give the row its pressed look.
        TouchTarget headImgLayoutTarget = new TouchTarget();
        headImgLayoutTarget.view = headLayout;
        headImgLayoutTarget.mode = SerialNumberCodes.serialCommandCode38;
        headImgLayoutTarget.upBackground = R.color.theme_white;
        headImgLayoutTarget.downBackground = R.color.c12;
        registerTarget(headImgLayoutTarget);

        // 初始化美发师详细资料
        salonLayout = (RelativeLayout) view
                .findViewById(R.id.saloner_info_nasaloner_layout);
        // Mode 61 comes back through setMode, which opens ChangeSalonNameFragment. Its result
        // returns to onResult under the same code.
        TouchTarget nasalonerTarget = new TouchTarget();
        nasalonerTarget.view = salonLayout;
        nasalonerTarget.mode = SerialNumberCodes.serialCommandCode61;
        nasalonerTarget.upBackground = R.color.theme_white;
        nasalonerTarget.downBackground = R.color.c12;
        registerTarget(nasalonerTarget);

        headWindow = (LinearLayout) view
                .findViewById(R.id.saloner_info_head_window);
        headWindowBg = (TextView) view.findViewById(R.id.head_window_bg);
        headWindowBg.setOnClickListener(this);
        // The same offset drives the show and hide slides, so the window moves in and out by the
        // same distance.
        headWindowOffset = getResources().getDimension(R.dimen.size150dp);

        view.findViewById(R.id.saloner_info_head_camera)
                .setOnClickListener(this);
        view.findViewById(R.id.saloner_info_head_photo)
                .setOnClickListener(this);
        view.findViewById(R.id.saloner_info_head_cancel)
                .setOnClickListener(this);

        nameView = (TextView) view
                .findViewById(R.id.saloner_info_name);
        // The name is set only when non-empty; otherwise the view keeps the text from the layout.
        if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().name)) {
            nameView.setText(MelvitiaApp.getInstance().getUser().name);
        }
        ((TextView) view
                .findViewById(R.id.saloner_info_desc))
                .setText(MelvitiaApp.getInstance().getUser().barber_descript);

        TextView salonNameView = (TextView) view
                .findViewById(R.id.saloner_info_salon_name);
        // The supplier is checked for null before its fields are read, and a fallback label is
        // shown when it or its name is missing.
        if (MelvitiaApp.getInstance().getUser().supplier != null
                && AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().supplier.name)) {
            salonNameView
            .setText(MelvitiaApp.getInstance().getUser().supplier.name
                    + "");
        } else {
            salonNameView.setText("无门店");
        }

        TextView salonSaleView = (TextView) view
                .findViewById(R.id.saloner_info_salon_sale);
        if (MelvitiaApp.getInstance().getUser().supplier != null
                && AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().supplier.basic_discount)) {
            // The discount gets the 折 suffix, so a basic_discount of "8.5" shows as "8.5折".
            salonSaleView
            .setText(MelvitiaApp.getInstance().getUser().supplier.basic_discount
                    + "折");
        } else {
            salonSaleView.setText("无折扣");
        }

        TextView mobileView = (TextView) view
                .findViewById(R.id.saloner_info_mobile);
        // The mobile text and its color change only when a number is present.
        if (AppUtil.isNotEmpty(MelvitiaApp.getInstance().getUser().mobile)) {
            mobileView.setText(MelvitiaApp.getInstance().getUser().mobile);
            mobileView.setTextColor(getResources().getColor(R.color.c9));
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        if (mode == SerialNumberCodes.serialCommandCode61) {// 修改门店名称

            FragmentPage nextPage = new FragmentPage(
                    MainActivity.TAB_ROOT_ID,
                    SerialNumberCodes.serialViewCode50,
                    new ChangeSalonNameFragment());
            // The callback lets the new name arrive in onResult. The page starts with the
            // user's name, not the supplier's.
            nextPage.setCallback(this);
            // With tabs hidden and the page on the back stack, going back returns to this profile.
            nextPage.setHideTabs(true);
            nextPage.setAddToBackStack(true);
            Bundle bundle = new Bundle();
            bundle.putString("name", MelvitiaApp.getInstance().getUser().name);
            nextPage.setArguments(bundle);
            activity.registerTarget(nextPage);
        }

        if (mode == SerialNumberCodes.serialCommandCode38) {// 切换头像修改框
            toggleHeadWindow(headWindow, headWindowBg, headWindowOffset);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_window_bg:// 点击空白处隐藏头像修改框
                toggleHeadWindow(headWindow, headWindowBg, headWindowOffset);
                break;
            case R.id.saloner_info_head_camera:// 点击拍照
                // Camera and picker both need mounted external storage; without it a toast is
                // shown and the window stays open.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    showToast("请插入SD卡!");
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                String fileName = PhotoLoader.createOutputPath();
                // Kept in preferences, the path outlives this object's fields; onActivityResult
                // reads it back under the same key.
                prefs.putString("app_filename", fileName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(fileName)));
                // The window is closed before leaving, so the page comes back without it.
                toggleHeadWindow(headWindow, headWindowBg, headWindowOffset);
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(intent, 1);
                break;
            case R.id.saloner_info_head_photo:// 点击选取照片
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    showToast("请插入SD卡!");
                    return;
                }
                // A new list for each pick. Chosen images come back through onResult.
                selectedImages = new ArrayList<>();

                // The picker fills selectedImages; onResult uses only the first image it returns.
                FragmentPage nextPage = new FragmentPage(
                        MainActivity.TAB_ROOT_ID,
                        990,
                        new ImageSelectFragment(selectedImages, 1));
                nextPage.setCallback(this);
                nextPage.setTitle("选择图片");
                toggleHeadWindow(headWindow, headWindowBg, headWindowOffset);
                activity.registerTarget(nextPage);
                break;
            case R.id.saloner_info_head_cancel:
                toggleHeadWindow(headWindow, headWindowBg, headWindowOffset);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled here; every code still reaches super.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A null prefs is reopened under the same store name used in initViews, so
                        // the saved path can still be read.
                        if (prefs == null) {
                            prefs = new PrefsHelper(activity,
                                    "app_base_ibeautystore");
                        }

                        String outputPath = prefs.getString("app_filename", "");

                        // The compressed copy is what gets shown and uploaded; its file name
                        // becomes the upload key.
                        File dstFile = FileUtils.getFileForPath(PhotoLoader
                                .compressAndSave(outputPath));

                        imageFile = dstFile;
                        PhotoLoader.getInstance().loadBitmapInto(
                                dstFile.getPath(), headImageView, false);
                        // The token reply goes to onEvent, which starts the upload.
                        api.getQiniuToken(this, dstFile.getName());

                        // The raw camera file at outputPath is removed once the compressed copy
                        // exists; any exception in these steps is printed and the result is
                        // dropped.
                        File file = new File(outputPath);
                        if (file.exists()) {
                            file.delete();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null tag counts as hidden, so the first call shows the window; both slides last 400 ms.
     */
    private void toggleHeadWindow(View window, View window_bg, float offset) {
        boolean shown = window.getTag() == null ? false : (Boolean) window
                .getTag();

        if (shown) {
            TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0,
                    offset);
            hideAnimation.setDuration(400);
            hideAnimation
                    .setAnimationListener(new SalonerInfoAnimationListener(this,window, window_bg));
            window.startAnimation(hideAnimation);

            // The tag flips at once, so a second call during the 400 ms slide reads hidden and
            // starts the show slide.
            window.setTag(false);

        } else {
            TranslateAnimation showAnimation = new TranslateAnimation(0, 0,
                    offset, 0);
            showAnimation.setDuration(400);

            window.startAnimation(showAnimation);
            window.setTag(true);
            // Both views become visible as the slide starts, so the slide-in is seen and the
            // background can take the tap that closes the window.
            window.setVisibility(View.VISIBLE);
            window_bg.setVisibility(View.VISIBLE);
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
    public void onEvent(Event event) {
        // Progress is dismissed for every event, even a null one; the reply type is then picked by
        // event.what.
        dismissProgress();
        if (event != null && event.extra != null) {

            if (event.what == SupplierApi.QINIU_TOKEN) {
                ApiQiniuTokenModel model = (ApiQiniuTokenModel) event.extra;
                // Each reply code goes to handleTokenExpired before the success check.
                handleTokenExpired(model.code);
                // The barber record is updated by SalonerInfoUploadListener once the upload has
                // succeeded. The file name is both the upload key and the new head_img.
                if (model.code.equals("200")) {// 获取qiniu_token成功,开始上传头像图片

                    String uploadToken = model.data.uploadToken;
                    UploadManager upload = new UploadManager();
                    // Upload result goes to SalonerInfoUploadListener.
                    upload.put(imageFile, imageFile.getName(), uploadToken,
                            new SalonerInfoUploadListener(this), null);
                }
            }
            if (event.what == SupplierApi.BARBER_EDIT) {
                ApiResponseModel response = (ApiResponseModel) event.extra;
                handleTokenExpired(response.code);
                // Only 201 counts as success here; any other code shows the server message. The
                // stored name is imageFile's, so imageFile must still hold the uploaded file.
                if (response.code.equals("201")) {

                    UserPrefs.setUserImageUrl(activity, imageFile.getName());
                    MelvitiaApp.getInstance().getUser().head_img = imageFile
                            .getName();

                } else {
                    showToast(response.msg);
                }

            }
        }
    }

    /**
     * Receives the new name from the name page under code 61 and the picked images under
     * RESULT_SELECTED.
     */
    @Override
    public void onResult(int type, Object data) {
        if (type == SerialNumberCodes.serialCommandCode61) {
            // 更新门店名称
            nameView.setText((String) data);
            // The side menu is refreshed only if its fragment is found in the activity.
            LeftFragment leftFragment = (LeftFragment) activity
                    .getFragment(SerialNumberCodes.serialViewCode1);
            if (leftFragment != null) {
                leftFragment.refreshUserInfo();
            }
        }

        if (type == ImageSelectFragment.RESULT_SELECTED) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data;
            if (images != null && images.size() > 0) {
                try {
                    // An ArithmeticException while compressing or opening the image is shown as an
                    // invalid-image toast, and no token is requested.
                    imageFile = FileUtils.getFileForPath(PhotoLoader
                            .compressAndSave(images.get(0).imagePath));
                    api.getQiniuToken(this, imageFile.getName());
                } catch (ArithmeticException e) {
                    showToast("选择的图片不符合格式,请重新选择");
                    return;
                }

            }
        }
    }

}
