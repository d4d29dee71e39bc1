/*
 * Time table screen. It builds a title bar with a manage button, a calendar card and an underlined
 * link, and routes their presses as TouchTarget codes into setMode, which shows toasts. Picking a
 * day updates currentDate through CalendarDateListener. Tapping the add-rule row opens
 * TimerAddRuleFragment through AddRuleClickListener. Any event arriving through onEvent closes the
 * progress indicator.
 */
package com.melvitia.ibeautystore.busiertime;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.base.MelvitiaFragment;
import com.melvitia.ibeautystore.view.calendar.CalendarCardView;
import com.melvitia.ibeautystore.view.style.TouchTarget;

import java.util.Calendar;

/**
 * 时间表
 */
public class TimeTableFragment extends MelvitiaFragment implements EventListener {

    public static final String TITLE = "时间表";
    private SupplierApi api;
    private LinearLayout calendarContainer;
    private CalendarCardView calendarView;
    /**
     * Package-private so CalendarDateListener can move it to the selected day. It is created in
     * initViews, so it stays null until the view is built.
     */
    Calendar currentDate;

    public TimeTableFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_table, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        TouchTarget titleButton = new TouchTarget();
        // setMode matches this same code to show the manage toast.
        titleButton.mode = SerialNumberCodes.serialViewCode47;
        initTitleBar(view, TITLE, true, true, titleButton, "管理");

        // The hub constructor registers a SupplierApi under TASK_ID_BASIC, which is what makes
        // this cast hold.
        api = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);

        TextView timeNum = (TextView)view.findViewById(R.id.time_num);

        currentDate = Calendar.getInstance();
        // Uses the inherited activity field, so that field must already be set when the views are
        // built. The card gets its own Calendar instance, so later changes to currentDate do not
        // move it.
        calendarView = new CalendarCardView(activity);
        calendarView.setCurrentDate(Calendar.getInstance());
        calendarView.setOnDaySelectListener(new CalendarDateListener(this));

        calendarContainer = (LinearLayout)view.findViewById(R.id.calendar);
        calendarContainer.addView(calendarView);

        TextView timeWhat = (TextView)view.findViewById(R.id.time_what);
        // Paint.setFlags replaces every existing flag, so the text paint keeps only the underline
        // flag.
        timeWhat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        TouchTarget timeWhatBtn = new TouchTarget();
        timeWhatBtn.view = timeWhat;
        // Must match the code checked in setMode for the underlined link.
        timeWhatBtn.mode = SerialNumberCodes.serialCommandCode17;
        registerTarget(timeWhatBtn);

        RelativeLayout addRule = (RelativeLayout)view.findViewById(R.id.add_rule);
        addRule.setOnClickListener(new AddRuleClickListener(this));

    }

    @Override
    public void setMode(int mode) {
        // super.setMode runs first for every code, before the checks below.
        super.setMode(mode);
        if (mode == SerialNumberCodes.serialCommandCode17){
            showToast("你猜");
        }else if (mode == SerialNumberCodes.serialViewCode47){
            showToast("管理");
        }
    }

    @Override
    public void onEvent(Event event) {
        // The progress indicator is dismissed for every event, including null.
        dismissProgress();

        if (event != null && event.extra == null) {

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


}
