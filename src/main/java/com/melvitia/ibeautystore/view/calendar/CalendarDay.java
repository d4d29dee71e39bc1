/*
 * Holds one grid cell's date, whether it belongs to the shown, previous or next month (type), and
 * whether it is today.
 */
package com.melvitia.ibeautystore.view.calendar;

import java.util.Calendar;

public class CalendarDay {
    public static final int TYPE_CURRENT_MONTH = 0;
    public static final int TYPE_PREV_MONTH = 1;
    public static final int TYPE_NEXT_MONTH = 2;

    public Calendar date;
    public int type;
    public boolean today = false;

    public CalendarDay() {

    }
}
