/*
 * Add-rule screen with a title bar and finish button, a date row, and five time-of-day rows whose
 * taps toggle check icons. Presses on the finish button and the date row arrive as TouchTarget
 * codes in setMode. Finish calls notifyCallback with code 1. The date row opens
 * TimerSetDateFragment as a new page, whose results come back through SettingDateCallback. The row
 * taps go to onClick, which only changes icon visibility.
 */
package com.melvitia.ibeautystore.busiertime;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvitia.ibeautystore.MainActivity;
import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.page.FragmentPage;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增定时规则
 */
public class TimerAddRuleFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {
    public static final String TITLE = "新增规则";
    private EditText tagInput;
    /**
     * Holds the five period check icons in index order: 0 all, 1 am, 2 an, 3 pm, 4 night. onClick
     * relies on this order.
     */
    private List<ImageView> checkIcons;

    public TimerAddRuleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_add_rule, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TouchTarget finish = new TouchTarget();
        // setMode reports 1 to the page callback when this code comes back.
        finish.mode = SerialNumberCodes.serialCommandCode19;
        initTitleBar(view, TITLE, true, true, finish, "完成");

        tagInput = (EditText) view.findViewById(R.id.add_tag);
        RelativeLayout addRuleDate = (RelativeLayout) view.findViewById(R.id.add_rule_date);
        // The date row becomes a touch target carrying serialCommandCode20, which setMode answers
        // by opening the set-date page. upBackground and downBackground are the two colours given
        // to the target.
        TouchTarget dateSelect = new TouchTarget();
        dateSelect.mode = SerialNumberCodes.serialCommandCode20;
        dateSelect.view = addRuleDate;
        dateSelect.upBackground = R.color.theme_white;
        dateSelect.downBackground = R.color.c6;
        registerTarget(dateSelect);

        RelativeLayout allDate = (RelativeLayout) view.findViewById(R.id.add_rule_all);
        RelativeLayout beforeNoon = (RelativeLayout) view.findViewById(R.id.add_rule_am);
        RelativeLayout afterNoon = (RelativeLayout) view.findViewById(R.id.add_rule_an);
        RelativeLayout evening = (RelativeLayout) view.findViewById(R.id.add_rule_pm);
        RelativeLayout night = (RelativeLayout) view.findViewById(R.id.add_rule_night);
        // All five rows share this fragment as their click listener, and onClick tells them apart
        // by view id.
        allDate.setOnClickListener(this);
        beforeNoon.setOnClickListener(this);
        afterNoon.setOnClickListener(this);
        evening.setOnClickListener(this);
        night.setOnClickListener(this);

        checkIcons = new ArrayList<ImageView>();
        // view.findViewById searches only this fragment's inflated layout, so these check ids can
        // share names with the ones TimerSetDateFragment looks up.
        ImageView check01 = (ImageView) view.findViewById(R.id.check01);
        checkIcons.add(check01);
        ImageView check02 = (ImageView) view.findViewById(R.id.check02);
        checkIcons.add(check02);
        ImageView check03 = (ImageView) view.findViewById(R.id.check03);
        checkIcons.add(check03);
        ImageView check04 = (ImageView) view.findViewById(R.id.check04);
        checkIcons.add(check04);
        ImageView check05 = (ImageView) view.findViewById(R.id.check05);
        checkIcons.add(check05);
    }

    /**
     * Events are ignored by this screen.
     */
    @Override
    public void onEvent(Event event) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps an activity that is already set and fills it in only on the first attach. The host
        // must be a MelvitiaFragmentActivity, or the cast fails.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case flips one icon between VISIBLE and GONE. An icon that is INVISIBLE counts as
        // not visible and becomes VISIBLE. A tap on the am row, for example, flips index 1. Any
        // other id changes nothing.
        switch (v.getId()) {
            case R.id.add_rule_all:
                if (checkIcons.get(0).getVisibility() == View.VISIBLE) {
                    checkIcons.get(0).setVisibility(View.GONE);
                } else {
                    checkIcons.get(0).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_rule_am:
                if (checkIcons.get(1).getVisibility() == View.VISIBLE) {
                    checkIcons.get(1).setVisibility(View.GONE);
                } else {
                    checkIcons.get(1).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_rule_an:
                if (checkIcons.get(2).getVisibility() == View.VISIBLE) {
                    checkIcons.get(2).setVisibility(View.GONE);
                } else {
                    checkIcons.get(2).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_rule_pm:
                if (checkIcons.get(3).getVisibility() == View.VISIBLE) {
                    checkIcons.get(3).setVisibility(View.GONE);
                } else {
                    checkIcons.get(3).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_rule_night:
                if (checkIcons.get(4).getVisibility() == View.VISIBLE) {
                    checkIcons.get(4).setVisibility(View.GONE);
                } else {
                    checkIcons.get(4).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void setMode(int mode) {
        // super.setMode runs first for every code. Only codes 19 and 20 get extra handling here.
        super.setMode(mode);
        if (mode == SerialNumberCodes.serialCommandCode19) {
            // Reports result code 1 with a null value through the inherited notifyCallback.
            notifyCallback(1,null);
        } else if (mode == SerialNumberCodes.serialCommandCode20) {

            // Opens TimerSetDateFragment under the root tab, and SettingDateCallback receives its
            // result. The page title reuses this class's TITLE, which has the same text as
            // TimerSetDateFragment.TITLE.
            FragmentPage page = new FragmentPage(MainActivity.TAB_ROOT_ID, SerialNumberCodes.serialViewCode27,new TimerSetDateFragment());
            page.setTitle(TITLE);
            page.setCallback(new SettingDateCallback(this));
            activity.registerTarget(page); //准备跳转到下一页
        }
    }
}
