package com.melvitia.ibeautystore.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.nineoldandroids.a.af;
import com.nineoldandroids.a.d;
import com.nineoldandroids.a.m;

import java.util.Calendar;

/**
 * 日历视图
 */
public class CalendarCardView extends RelativeLayout {
    private Context context;

    /**
     * Shared by the side-button, back-button and height animations so they all finish together.
     */
    public final static long ANIMATION_DURATION = 300l;
    /**
     * Side buttons slide this many pixels outward while they fade: the left one to -20 and the
     * right one to +20.
     */
    public final static int TRANSLATION_OFFSET = 20;
    public final static char SEPARATOR = '-';

    TextView dateText;
    private TextView leftButton, rightButton, backButton;
    CalendarCard calendarCard;

    /**
     * Starts expanded. expand and collapse flip this before animating, and the animations read it
     * to pick their direction.
     */
    boolean expanded = true;
    /**
     * Height the card grows back to on expand. It is saved on collapse and on each month change.
     */
    int expandedHeight;
    /**
     * Set by CardAnimatorListener while the height animation runs. ToggleClickListener ignores
     * taps while it is set.
     */
    boolean animating;

    public CalendarCardView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CalendarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        initViews();
        initListeners();
    }

    private void initViews() {
        inflate(context, R.layout.widget_common_calendar_view, this);
        leftButton = (TextView) findViewById(R.id.widget_common_calendar_view_left);
        rightButton = (TextView) findViewById(R.id.widget_common_calendar_view_right);
        backButton = (TextView) findViewById(R.id.widget_common_calendar_view_back);

        dateText = (TextView) findViewById(R.id.widget_common_calendar_view_date);
        calendarCard = (CalendarCard) findViewById(R.id.widget_common_calendar_view_calendarcard);
    }

    private void initListeners() {
        leftButton.setOnClickListener(new PrevMonthClickListener(this));
        rightButton.setOnClickListener(new NextMonthClickListener(this));
        backButton.setOnClickListener(new TodayClickListener(this));
        calendarCard.setOnCalendarChangeListener(new DateChangeListener(this));
        dateText.setOnClickListener(new ToggleClickListener(this));
    }

    /**
     * Month buttons are disabled so the month cannot change while the card is collapsed.
     */
    final void collapse() {
        expanded = false;
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
        backButton.setEnabled(false);
        // Read before the animation starts shrinking the card, or expand would grow back only to a
        // partial height.
        expandedHeight = calendarCard.getHeight();
        animateTransition();
    }

    final void expand() {
        expanded = true;
        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
        backButton.setEnabled(true);
        animateTransition();
    }

    private void animateTransition() {
        animateSideButtons();
        animateBackButton();
        animateCardHeight();
    }

    private void animateSideButtons() {
        d set = new d();
        set.a(expanded ? m.a(leftButton, "translationX", -TRANSLATION_OFFSET, 0.0f) :
                m.a(leftButton, "translationX", 0.0f, -TRANSLATION_OFFSET), expanded ? m.a(leftButton, "alpha", 0.0f, 1.0f) :
                m.a(leftButton, "alpha", 1.0f, 0.0f), expanded ? m.a(rightButton, "translationX", TRANSLATION_OFFSET, 0.0f) :
                m.a(rightButton, "translationX", 0.0f, TRANSLATION_OFFSET), expanded ? m.a(rightButton, "alpha", 0.0f, 1.0f) :
                m.a(rightButton, "alpha", 1.0f, 0.0f));

        set.a(new DecelerateInterpolator());
        set.c(ANIMATION_DURATION);
        set.a();
    }

    private void animateBackButton() {
        final m animator = expanded ? m.a(backButton, "alpha", 0.0f, 1.0f) :
                m.a(backButton, "alpha", 1.0f, 0.0f);
        animator.a_(ANIMATION_DURATION).a();
    }

    /**
     * Expand grows from 0 to the saved height. Collapse shrinks from the current height to 0, for
     * example 300 px to 0 over 300 ms.
     */
    private void animateCardHeight() {
        af animator;
        if (expanded) {
            animator = af.b(new int[]{0, expandedHeight});
        } else {
            animator = af.b(new int[]{calendarCard.getHeight(), 0});
        }

        animator.a(new HeightAnimatorListener(this));
        animator.a(new AccelerateDecelerateInterpolator());
        animator.a(new CardAnimatorListener(this));
        animator.d(ANIMATION_DURATION).a();
    }

    public void setOnDaySelectListener(CalendarGridViewAdapter.OnDaySelectListener l) {
        calendarCard.setOnDaySelectListener(l);
    }

    /**
     * 获取当前选中的日期
     */
    public Calendar getSelectedDate() {
        return calendarCard.getSelectedDate();
    }

    public void setCurrentDate(Calendar currentCalendar) {
        calendarCard.setCurrentCalendar(currentCalendar);
    }
}
