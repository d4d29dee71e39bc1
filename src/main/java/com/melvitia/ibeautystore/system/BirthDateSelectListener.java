package com.melvitia.ibeautystore.system;

import com.melvitia.ibeautystore.view.calendar.CalendarGridViewAdapter;
import com.melvitia.libary.util.DateUtil;

import java.util.Calendar;

class BirthDateSelectListener implements CalendarGridViewAdapter.OnDaySelectListener {
    final CompleteInfoFragment fragment;

    BirthDateSelectListener(CompleteInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDaySelected(Calendar date) {
        // Only year, month and day are copied, so the calendar's time fields stay unchanged.
        fragment.calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        String birth = DateUtil.formatDate(fragment.calendar.getTime(), "yyyy-MM-dd");

        // Dates after today or before 1900-01-01 are rejected, and the input is left unchanged.
        if(DateUtil.isBefore(DateUtil.getCurrentDate(), birth) ||
                DateUtil.isBefore(birth, DateUtil.formatDate(DateUtil.parseDate("1900-01-01", "yyyy-MM-dd"), "yyyy-MM-dd"))){
            fragment.showToast("请选择正确的出生日期");
        }else{
            fragment.birthInput.setText(birth);
            // After a year is typed, firstShow is false, so the first pick keeps the dialog open.
            // Later picks close it.
            if(fragment.firstShow){
                fragment.calendarDialog.dismiss();
            }
            fragment.firstShow = true;
        }
    }
}
