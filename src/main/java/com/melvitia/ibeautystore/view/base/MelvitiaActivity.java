/*
 * Base FragmentActivity supplying a shared title bar, a registry of touch targets, a reusable
 * toast and progress dialog, and hiding of the keyboard when a tap lands outside the focused
 * EditText. Subclasses call initTitle or initTitleBar once their layout is set; these look up the
 * title views and register the back button and optional right button as TouchTargets. Every
 * registered view gets the same TouchFeedbackListener, which is given this activity as its
 * registry. setMode finishes the activity on ACTION_CLOSE, the mode assigned to the back target.
 */
package com.melvitia.ibeautystore.view.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.utils.AppUtil;
import com.melvitia.ibeautystore.view.CustomProgressDialog;
import com.melvitia.ibeautystore.view.page.ActionEvent;
import com.melvitia.ibeautystore.view.style.TouchFeedbackListener;
import com.melvitia.ibeautystore.view.style.TouchTarget;
import com.melvitia.ibeautystore.view.style.TouchTargetRegistry;

import java.util.HashSet;

public class MelvitiaActivity extends FragmentActivity implements TouchTargetRegistry {
    public static final int ACTION_CLOSE = -1;
    protected TextView titleText;
    protected ImageView titleLeftImage;
    protected ImageView titleRightImage;
    protected TextView titleRightText;
    protected RelativeLayout titleLeftMenu;
    /**
     * Created lazily on the first registerTarget; holds at most one target per view, since
     * registerTarget drops the earlier entry for the same view.
     */
    private HashSet<TouchTarget> touchTargets;
    /**
     * One listener instance, created with this activity as its TouchTargetRegistry, is shared by
     * every registered view.
     */
    private View.OnTouchListener touchListener = new TouchFeedbackListener(this);
    private CustomProgressDialog progressDialog;
    /**
     * The toast and its text view are built once and reused, so repeated messages replace the text
     * instead of stacking new toasts.
     */
    private Toast toast;
    private TextView toastTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 只显示标题
     *
     * @param title
     */
    protected void initTitle(String title, boolean showBackButton) {
        initTitleBar(title, showBackButton, false, null, null);
    }

    /**
     * 初始化顶部标题栏
     *
     * @param title
     * @param showBackButton
     * @param showRightImage
     * @param rightTarget
     */
    protected void initTitleBar(String title, boolean showBackButton, boolean showRightImage, TouchTarget rightTarget, String rightText) {
        // The content view must already contain the title bar layout; otherwise findViewById
        // returns null and setText throws.
        titleText = (TextView) this.findViewById(R.id.tv_top_title);
        titleText.setText(title);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleRightImage = (ImageView) findViewById(R.id.title_right_menu_image);
        titleRightText = (TextView) findViewById(R.id.title_right_menu_text);
        titleLeftMenu = (RelativeLayout) findViewById(R.id.title_left_menu);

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
            // A new target is built on each call; registerTarget swaps out the previous one
            // because the lookup is by view.
            TouchTarget exitTarget = new TouchTarget();
            exitTarget.view = titleLeftMenu;
            // ACTION_CLOSE makes setMode finish this activity.
            exitTarget.mode = ACTION_CLOSE;
            registerTarget(exitTarget);
        }
        if (showRightImage) {
            // When AppUtil.isNotEmpty rejects rightText the image button is used with
            // rightTarget.upBackground as its background, otherwise the text button shows
            // rightText; rightTarget must be non-null whenever showRightImage is true.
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

    @Override
    public void registerTarget(TouchTarget target) {
        if (touchTargets == null) {
            touchTargets = new HashSet<>();
        }
        // Targets lacking a mode or a view are skipped without error and get no touch listener.
        if (target.hasMode() && target.view != null) {
            // Replacing by view keeps one entry per view, so calling setTitleButtons twice leaves
            // a single back target.
            TouchTarget oldTarget = findTarget(target.view);
            if (oldTarget != null) {
                touchTargets.remove(oldTarget);
            }
            touchTargets.add(target);
            if (touchListener != null) {
                target.view.setOnTouchListener(touchListener);
            }
        }
    }

    @Override
    public TouchTarget findTarget(View view) {
        if (view == null || touchTargets == null) {
            return null;
        }
        for (TouchTarget target : touchTargets) {
            // Reference comparison: only the same View instance matches.
            if (target.view == view) {
                return target;
            }
        }
        return null;
    }

    @Override
    public void unregisterTarget(TouchTarget target) {
        // Removing a target leaves the touch listener attached to its view.
        if (touchTargets != null) touchTargets.remove(target);
    }

    @Override
    public void setMode(int mode) {
        if (mode == ACTION_CLOSE) {
            // Only ACTION_CLOSE is acted on; any other mode is ignored here.
            this.finish();
        }
    }

    /**
     * Empty hook; subclasses override it to react to events.
     */
    @Override
    public void notifyEvent(ActionEvent event) {

    }

    @Override
    public boolean handleEvent(ActionEvent event) {
        // Reports every event as not handled unless a subclass overrides this.
        return false;
    }

    /**
     * showToast
     *
     * @param msg
     */
    protected void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            // Swaps the toast's default view for the inflated custom layout and keeps its text
            // view for later messages.
            showToastView(this, msg);
        } else {
            toastTextView.setText(msg);
        }
        // Called on both paths; reusing the one Toast updates its text in place.
        toast.show();
    }

    private void showToastView(Context context, String msg) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast_layout, null);
        toastTextView = (TextView) toastView.findViewById(R.id.txt_toastshow);
        toastTextView.setText(msg);
        toast.setView(toastView);
    }

    /**
     * 点击输入框以外区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            // Only on ACTION_DOWN: if the focused view is an EditText and the touch lies outside
            // it, the keyboard is hidden and focus cleared before normal dispatch.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (isOutsideEditText(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                    v.clearFocus();
                }
            }
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 显示加载提示
     */
    protected void showLoading() {
        showProgress("正在加载...");
    }

    public void showProgress(String msg) {
        // Built once with the first message; while the dialog exists later calls reuse it
        // unchanged, so a new msg is ignored until dismissProgress clears the field.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.create(this);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    /**
     * 隐藏加载提示
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress build a fresh dialog with its own
            // message.
            progressDialog = null;
        }
    }

    /**
     * 当点击其他区域时，隐藏键盘
     */
    private boolean isOutsideEditText(View v, MotionEvent ev) {
        boolean result = false;
        // Null or non-EditText focus returns false, so touches elsewhere never hide the keyboard.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons count an edge touch as outside; e.g. an EditText at (40,100)
            // sized 200 by 50 spans x 40 to 240 and y 100 to 150, so a tap at (250,120) yields
            // true.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
            } else {
                result = true;
            }
        }
        return result;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
