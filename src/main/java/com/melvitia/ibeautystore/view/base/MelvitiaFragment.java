/*
 * Base support Fragment that mirrors MelvitiaActivity's title bar, touch-target registry, toast
 * and progress dialog, and adds a result callback and navigation helpers bound to the host
 * MelvitiaFragmentActivity. onAttach keeps the host, onCreateView records the container id,
 * onViewCreated puts the shared TouchFeedbackListener on the root view, and onDestroyView empties
 * the target set. notifyCallback delivers a result through the ValueCallback and then closes the
 * fragment by popping the host's back stack, which setMode also does for ACTION_CLOSE.
 * handleTokenExpired sends the user to LoginActivity on a 401 code.
 */
package com.melvitia.ibeautystore.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.ibeautystore.MelvitiaApp;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.system.LoginActivity;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.CustomProgressDialog;
import com.melvitia.ibeautystore.view.callback.ValueCallback;
import com.melvitia.ibeautystore.view.page.ActionEvent;
import com.melvitia.ibeautystore.view.style.TouchFeedbackListener;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

import java.util.HashSet;

/**
 * Fragment 基类
 *
 */
public class MelvitiaFragment extends Fragment implements TouchTargetRegistry {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CLOSE = -1;
    /**
     * Set once, in onAttach; the host must be a MelvitiaFragmentActivity or the cast throws.
     */
    public MelvitiaFragmentActivity activity;
    protected TextView titleText;
    protected ImageView titleLeftImage;
    protected ImageView titleRightImage;
    public TextView titleRightText;
    protected RelativeLayout titleLeftMenu;
    private HashSet<TouchTarget> touchTargets;
    /**
     * Optional; when null, notifyCallback skips delivery but still closes the fragment.
     */
    private ValueCallback callback;
    /**
     * Created at field initialisation with this fragment as registry, and shared by the root view
     * and every registered target view.
     */
    private View.OnTouchListener touchListener = new TouchFeedbackListener(this);
    private CustomProgressDialog progressDialog;
    private Toast toast;
    private TextView toastTextView;
    private boolean loading = false;
    /**
     * Id of the container passed to onCreateView; 0 until then.
     */
    private int containerId;
    /**
     * Stays Integer.MIN_VALUE until setPreviousPageId is called.
     */
    private int previousPageId = Integer.MIN_VALUE;


    public int getContainerId() {
        return this.containerId;
    }

    public ValueCallback getCallback() {
        return callback;
    }

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires a non-null container: the fragment must be placed into a parent view, otherwise
        // getId throws.
        this.containerId = container.getId();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view gets the same feedback listener but is not registered as a target, so
        // findTarget returns null for it.
        view.setOnTouchListener(touchListener);
    }

    @Override
    public void unregisterTarget(TouchTarget target) {
        if (touchTargets != null) touchTargets.remove(target);
    }

    @Override
    public TouchTarget findTarget(View view) {
        if (view == null || touchTargets == null) {
            return null;
        }
        for (TouchTarget target : touchTargets) {
            if (target.view == view) {
                return target;
            }
        }
        return null;
    }

    /**
     * Returns the live set, null before the first registerTarget, so edits by callers change the
     * registry itself.
     */
    public HashSet<TouchTarget> getTouchTargets() {
        return touchTargets;
    }

    @Override
    public void registerTarget(TouchTarget target) {
        if (touchTargets == null) {
            touchTargets = new HashSet<>();
        }
        if (target.hasMode() && target.view != null) {
            // Lookup by view instance keeps one target per view; re-registering the same view
            // replaces its earlier target.
            TouchTarget oldTarget = findTarget(target.view);
            if (oldTarget != null) {
                touchTargets.remove(oldTarget);
            }
            touchTargets.add(target);
            if (touchListener != null) target.view.setOnTouchListener(touchListener);
        }
    }

    /**
     * 只显示标题
     *
     * @param title
     */
    protected void initTitle(View view, String title, boolean showBackButton) {
        initTitleBar(view, title, showBackButton, false, null, null);
    }

    /**
     * 初始化顶部标题栏
     *
     * @param title
     * @param showBackButton
     * @param showRightImage
     * @param rightTarget
     */
    protected void initTitleBar(View view, String title, boolean showBackButton, boolean showRightImage, TouchTarget rightTarget, String rightText) {
        // view must be the fragment's inflated layout containing the title bar; lookups are scoped
        // to it, not to the activity.
        titleText = (TextView) view.findViewById(R.id.tv_top_title);
        titleText.setText(title);
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleRightImage = (ImageView) view.findViewById(R.id.title_right_menu_image);
        titleRightText = (TextView) view.findViewById(R.id.title_right_menu_text);
        titleLeftMenu = (RelativeLayout) view.findViewById(R.id.title_left_menu);

        setTitleButtons(showBackButton, showRightImage, rightTarget, rightText);
    }

    /**
     * 设置顶部按钮
     *
     * @param showBackButton
     * @param showRightImage
     * @param rightTarget
     */
    protected void setTitleButtons(boolean showBackButton, boolean showRightImage, TouchTarget rightTarget, String rightText) {
        titleLeftImage.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        titleRightImage.setVisibility(showRightImage ? View.VISIBLE : View.GONE);
        if (showBackButton) {
            TouchTarget exitTarget = new TouchTarget();
            exitTarget.view = titleLeftMenu;
            exitTarget.mode = ACTION_CLOSE;
            registerTarget(exitTarget);
        }
        if (showRightImage) {
            // When AppUtil.isNotEmpty rejects rightText the image button is used with
            // rightTarget.upBackground, otherwise the text button; rightTarget must be non-null
            // whenever showRightImage is true.
            if (!AppUtil.isNotEmpty(rightText)) {
                titleRightImage.setVisibility(View.VISIBLE);
                titleRightImage.setBackgroundResource(rightTarget.upBackground);
                rightTarget.view = titleRightImage;
            } else {
                titleRightText.setVisibility(View.VISIBLE);
                titleRightText.setText(rightText);
                rightTarget.view = titleRightText;
            }
            registerTarget(rightTarget);
        }
    }

    /**
     * 关闭片段
     */
    public void closeFragment() {
        // Needs onAttach to have run, since activity is null before then.
        activity.popBackStack();
    }

    /**
     * notify the event result to callback
     *
     * @param eid result id
     * @param value result value if exists
     */
    public void notifyCallback(int eid, Object value) {
        // The callback runs before the fragment is popped, so it can still read this fragment's
        // state; e.g. GalleryDialogListener passes ACTION_DELETE and true, the receiver gets both,
        // then the gallery closes.
        if (getCallback() != null) getCallback().onResult(eid, value);
        closeFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The targets point at views discarded with this hierarchy; a recreated view registers
        // fresh ones.
        if (touchTargets != null) {
            touchTargets.clear();
        }
    }

    @Override
    public void notifyEvent(ActionEvent event) {
    }

    @Override
    public void setMode(int mode) {
        if (mode == ACTION_CLOSE) {
            closeFragment();
        }
    }

    @Override
    public boolean handleEvent(ActionEvent event) {
        return false;
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        // The first host is kept; a later attach to another activity doesn't replace it.
        if (activity == null) {
            activity = (MelvitiaFragmentActivity) hostActivity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onClosed() {

    }

    public void setPreviousPageId(int previousPageId) {
        this.previousPageId = previousPageId;
    }

    public int getPreviousPageId() {
        return previousPageId;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 显示加载提示
     */
    protected void showLoading() {
        showProgress("正在加载...");
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            // Uses the host activity as context, so the fragment must be attached; a dialog that
            // already exists keeps its first message.
            progressDialog = CustomProgressDialog.create(activity);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * 隐藏加载提示
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress build a new dialog with the new
            // message.
            progressDialog = null;
        }
    }

    public void showToast(String msg) {
        if (toast == null) {
            // Built once with the host activity as context and reused; later calls only change the
            // text.
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            showToastView(activity, msg);
        } else {
            toastTextView.setText(msg);
        }
        toast.show();
    }

    private void showToastView(Context context, String msg) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast_layout, null);
        toastTextView = (TextView) toastView.findViewById(R.id.txt_toastshow);
        toastTextView.setText(msg);
        toast.setView(toastView);
    }

    public void handleTokenExpired(String returnCode) {
        // Only the exact string 401 triggers this; a null code throws here.
        if (returnCode.equals("401")) {
            showToast("未登录或登录已过期,请重新登录");
            // Logs out only if still logged in, then opens LoginActivity and finishes the host
            // activity.
            if (MelvitiaApp.getInstance().isLoggedIn()) MelvitiaApp.getInstance().logout();
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 当401是 true
     */
    public Boolean isUnauthorized(String returnCode) {
        // Same 401 test as handleTokenExpired without side effects; the boxed result is never
        // null.
        return returnCode.equals("401") ? true : false;
    }

}
