/*
 * Feeds a list of CalendarDay cells to the month grid and keeps the single selected date. Each
 * cell shows its day number and is styled by month type and today. It is marked selected when it
 * matches selectedDate, and it gets a DayClickListener that calls updateSelectedDate. That method,
 * also reached through selectDate, changes the selection, redraws the grid and notifies the day
 * listener.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CalendarDay> days = new ArrayList<CalendarDay>();
    private Calendar selectedDate;
    private Context context;

    public interface OnDaySelectListener {
        void onDaySelected(Calendar calendar);
    }

    private OnDaySelectListener daySelectListener;

    public CalendarGridViewAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return getDay(position);
    }

    public CalendarDay getDay(int postion) {
        return days.get(postion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled cells reuse the TextView stored in their tag, so findViewById runs only once
        // per inflated cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.widget_common_calendar_gridview_item, parent, false);
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.widget_common_calendar_gridview_item_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CalendarDay day = getDay(position);
        holder.dateText
                .setText(String.valueOf(day.date.get(Calendar.DAY_OF_MONTH)));
        holder.dateText.setTextAppearance(context, getDayTextStyle(day));

        holder.dateText.setSelected(isSameDay(selectedDate, day.date));

        // Days from the neighbouring months are disabled, so their click listener does not fire
        // and they cannot be selected.
        holder.dateText.setEnabled(day.type == CalendarDay.TYPE_CURRENT_MONTH);
        holder.dateText.setOnClickListener(new DayClickListener(this, day));

        return convertView;
    }

    final void updateSelectedDate(Calendar date) {
        // Picking the day already selected does nothing and sends no callback; a null date never
        // counts as the same day, so null clears the selection and always notifies.
        if (!isSameDay(date, selectedDate)) {
            selectedDate = date;
            notifyDataSetChanged();

            if (daySelectListener != null) {
                daySelectListener.onDaySelected(selectedDate);
            }
        }
    }

    private int getDayTextStyle(CalendarDay day) {
        int style;

        // Today in the shown month uses the 14 green bold style, other days of the month the 12
        // white style, and days outside it the 12 grey light style.
        if (day.type == CalendarDay.TYPE_CURRENT_MONTH) {
            if (day.today) {
                style = R.style.textView_14_green_bold;
            } else {
                style = R.style.textView_12_white;
            }
        } else {
            style = R.style.textView_12_grey_light;
        }

        return style;
    }

    public static class ViewHolder {
        public TextView dateText;
    }

    public void setDaySelectListener(OnDaySelectListener daySelectListener) {
        this.daySelectListener = daySelectListener;
    }

    public List<CalendarDay> getDays() {
        return days;
    }

    public void setDays(List<CalendarDay> days) {
        // Replaces the list without notifying the grid, so callers redraw it themselves.
        this.days = days;
    }

    public void selectDate(Calendar date) {
        updateSelectedDate(date);
    }

    /**
     * 获取当前选中的日期
     */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public static boolean isSameDay(Calendar date1, Calendar date2) {
        // Compares only year, month and day of month, each read in its own Calendar's zone; 09:00
        // and 23:30 on the same day give true, and a null on either side gives false.
        boolean same = true;

        if (date1 == null || date2 == null) {
            same = false;
        } else if (date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR)
                || date1.get(Calendar.MONTH) != date2.get(Calendar.MONTH)
                || date1.get(Calendar.DATE) != date2.get(Calendar.DATE)) {
            same = false;
        }

        return same;
    }
}
