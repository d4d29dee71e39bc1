/*
 * Date-setting screen for a timer rule. A slip button switches between a custom start and end date
 * section and a seven-day week section, and each weekday row toggles its own check icon. The
 * finish button reaches setMode, which reports result code 1 through notifyCallback and reads none
 * of the inputs. SlipToggleListener does the switching by writing to the three package-private
 * view fields, and onClick does the icon toggling by index into weekCheckIcons.
 */
package com.melvitia.ibeautystore.busiertime;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.SlipButton;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.base.MelvitiaFragmentActivity;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置定时规则的日期
 */
public class TimerSetDateFragment extends MelvitiaFragment implements View.OnClickListener, EventListener {
    public static final String TITLE = "新增规则";
    private EditText startDateInput;
    private EditText endDateInput;
    /**
     * weekLayout, typeText and customLayout are package-private because SlipToggleListener sets
     * their visibility and text directly.
     */
    LinearLayout weekLayout;
    TextView typeText;
    LinearLayout customLayout;
    private List<ImageView> weekCheckIcons;
    private SlipButton slipButton;

    public TimerSetDateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_setting_date, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TouchTarget finish = new TouchTarget();
        // setMode answers this code with notifyCallback(1, null).
        finish.mode = SerialNumberCodes.serialCommandCode21;
        initTitleBar(view, TITLE, true, true, finish, "完成");

        typeText = (TextView) view.findViewById(R.id.setting_date_type);
        slipButton = (SlipButton) view.findViewById(R.id.setting_date_splitbutton);
        // The toggle listener is attached only at the end of initViews, so this initial off state
        // cannot reach SlipToggleListener. The two sections start with the visibility the inflated
        // layout gives them, and typeText keeps its layout text until the first toggle.
        slipButton.setCheck(false);
        customLayout = (LinearLayout) view.findViewById(R.id.setting_date_custom_layout);
        startDateInput = (EditText) view.findViewById(R.id.setting_date_start_edit);
        endDateInput = (EditText) view.findViewById(R.id.setting_date_end_text);

        weekLayout = (LinearLayout) view.findViewById(R.id.setting_date_week_layout);
        // The seven weekday rows map to indexes 0 through 6 of weekCheckIcons, in the same order
        // as their ids, and onClick relies on that order.
        RelativeLayout week01 = (RelativeLayout) view.findViewById(R.id.setting_date_week_01);
        RelativeLayout week02 = (RelativeLayout) view.findViewById(R.id.setting_date_week_02);
        RelativeLayout week03 = (RelativeLayout) view.findViewById(R.id.setting_date_week_03);
        RelativeLayout week04 = (RelativeLayout) view.findViewById(R.id.setting_date_week_04);
        RelativeLayout week05 = (RelativeLayout) view.findViewById(R.id.setting_date_week_05);
        RelativeLayout week06 = (RelativeLayout) view.findViewById(R.id.setting_date_week_06);
        RelativeLayout week07 = (RelativeLayout) view.findViewById(R.id.setting_date_week_07);
        week01.setOnClickListener(this);
        week02.setOnClickListener(this);
        week03.setOnClickListener(this);
        week04.setOnClickListener(this);
        week05.setOnClickListener(this);
        week06.setOnClickListener(this);
        week07.setOnClickListener(this);
        weekCheckIcons = new ArrayList<ImageView>();
        // These ids are looked up only in this fragment's view, so sharing names with the add-rule
        // layout does not mix up the icons.
        ImageView check01 = (ImageView) view.findViewById(R.id.check01);
        weekCheckIcons.add(check01);
        ImageView check02 = (ImageView) view.findViewById(R.id.check02);
        weekCheckIcons.add(check02);
        ImageView check03 = (ImageView) view.findViewById(R.id.check03);
        weekCheckIcons.add(check03);
        ImageView check04 = (ImageView) view.findViewById(R.id.check04);
        weekCheckIcons.add(check04);
        ImageView check05 = (ImageView) view.findViewById(R.id.check05);
        weekCheckIcons.add(check05);
        ImageView check06 = (ImageView) view.findViewById(R.id.check06);
        weekCheckIcons.add(check06);
        ImageView check07 = (ImageView) view.findViewById(R.id.check07);
        weekCheckIcons.add(check07);

        // Registered last, after every field the listener touches has been assigned.
        slipButton.setOnToggleListener(new SlipToggleListener(this));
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
        // Keeps an activity that is already set. The host must be a MelvitiaFragmentActivity, or the
        // cast fails.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity) activity;
        }
    }

    @Override
    public void onClick(View v) {

        // Each case flips its weekday icon between VISIBLE and GONE, and an INVISIBLE icon is
        // treated as not visible and becomes VISIBLE. A tap on week_03, for example, flips index
        // 2. Ids not listed change nothing.
        switch (v.getId()) {
            case R.id.setting_date_week_01:
                if (weekCheckIcons.get(0).getVisibility() == View.VISIBLE) {
                    weekCheckIcons.get(0).setVisibility(View.GONE);
                } else {
                    weekCheckIcons.get(0).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setting_date_week_02:
                if (weekCheckIcons.get(1).getVisibility() == View.VISIBLE) {
                    weekCheckIcons.get(1).setVisibility(View.GONE);
                } else {
                    weekCheckIcons.get(1).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setting_date_week_03:
                if (weekCheckIcons.get(2).getVisibility() == View.VISIBLE) {
                    weekCheckIcons.get(2).setVisibility(View.GONE);
                } else {
                    weekCheckIcons.get(2).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setting_date_week_04:
                if (weekCheckIcons.get(3).getVisibility() == View.VISIBLE) {
                    weekCheckIcons.get(3).setVisibility(View.GONE);
                } else {
                    weekCheckIcons.get(3).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setting_date_week_05:
                if (weekCheckIcons.get(4).getVisibility() == View.VISIBLE) {
                    weekCheckIcons.get(4).setVisibility(View.GONE);
                } else {
                    weekCheckIcons.get(4).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setting_date_week_06:
                if (weekCheckIcons.get(5).getVisibility() == View.VISIBLE) {
                    weekCheckIcons.get(5).setVisibility(View.GONE);
                } else {
                    weekCheckIcons.get(5).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.setting_date_week_07:
                if (weekCheckIcons.get(6).getVisibility() == View.VISIBLE) {
                    weekCheckIcons.get(6).setVisibility(View.GONE);
                } else {
                    weekCheckIcons.get(6).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void setMode(int mode) {
        // super.setMode runs first for every code. Only serialCommandCode21 gets extra handling
        // here.
        super.setMode(mode);
        if (mode == SerialNumberCodes.serialCommandCode21) {
            // Reports result code 1 with a null value through the inherited notifyCallback,
            // whatever the week icons or date inputs hold.
            notifyCallback(1,null);
        }
    }
}
