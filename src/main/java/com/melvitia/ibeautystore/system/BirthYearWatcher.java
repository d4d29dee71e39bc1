package com.melvitia.ibeautystore.system;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

class BirthYearWatcher implements TextWatcher {
    private CharSequence lastText;
    final CompleteInfoFragment fragment;

    BirthYearWatcher(CompleteInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A 4-character year, such as "1990", moves the calendar to January 1 of that year.
        if (lastText.length() == 4) {
            // Resetting firstShow keeps the dialog open on the next day pick.
            fragment.firstShow = false;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(lastText.toString()), Calendar.JANUARY, 1);
            fragment.calendarView.setCurrentDate(calendar);
        }
    }
}
