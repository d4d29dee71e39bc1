/*
 * Calendar widget whose header toggles the month card between expanded and collapsed, with
 * animation. The small listener classes in this package hold the view as owner and read or write
 * its package-private fields: ToggleClickListener calls expand or collapse, CardAnimatorListener
 * keeps animating true while the height animation runs, HeightAnimatorListener writes each height
 * frame, and DateChangeListener updates the header and expandedHeight when the month changes.
 * collapse stores the card's height before shrinking it to zero, and expand grows it back to that
 * stored value.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Calendar;

/**
 * 日历视图
 */
public class CalendarCardView extends RelativeLayout {
    private Context context;

    public final static long ANIMATION_DURATION = 300l;
    /**
     * Distance, as a translationX value, that the side buttons slide outwards while fading on
     * collapse.
     */
    public final static int TRANSLATION_OFFSET = 20;
    public final static char SEPARATOR = '-';

    TextView dateText;
    private TextView leftButton, rightButton, backButton;
    CalendarCard calendarCard;

    /**
     * Starts true because the card is laid out at full height; expandedHeight is only set once
     * collapse or a month change has read the card's height.
     */
    boolean expanded = true;
    int expandedHeight;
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
        // Views must be found before listeners are attached to them.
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

    final void collapse() {
        expanded = false;
        // The buttons fade to alpha 0 but would still take clicks, so they are disabled while
        // collapsed.
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
        backButton.setEnabled(false);
        // Read before animating, while the card still has its full height; expand grows back to
        // this value.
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
        AnimatorSet set = new AnimatorSet();
        // Expanding slides the left button from -20 to 0 and the right button from 20 to 0 while
        // both fade in; collapsing runs the same paths in reverse.
        set.playTogether(expanded ? ObjectAnimator.ofFloat(leftButton, "translationX", -TRANSLATION_OFFSET, 0.0f) :
                ObjectAnimator.ofFloat(leftButton, "translationX", 0.0f, -TRANSLATION_OFFSET), expanded ? ObjectAnimator.ofFloat(leftButton, "alpha", 0.0f, 1.0f) :
                ObjectAnimator.ofFloat(leftButton, "alpha", 1.0f, 0.0f), expanded ? ObjectAnimator.ofFloat(rightButton, "translationX", TRANSLATION_OFFSET, 0.0f) :
                ObjectAnimator.ofFloat(rightButton, "translationX", 0.0f, TRANSLATION_OFFSET), expanded ? ObjectAnimator.ofFloat(rightButton, "alpha", 0.0f, 1.0f) :
                ObjectAnimator.ofFloat(rightButton, "alpha", 1.0f, 0.0f));

        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(ANIMATION_DURATION);
        set.start();
    }

    private void animateBackButton() {
        final ObjectAnimator animator = expanded ? ObjectAnimator.ofFloat(backButton, "alpha", 0.0f, 1.0f) :
                ObjectAnimator.ofFloat(backButton, "alpha", 1.0f, 0.0f);
        animator.setDuration(ANIMATION_DURATION).start();
    }

    private void animateCardHeight() {
        ValueAnimator animator;
        if (expanded) {
            animator = ValueAnimator.ofInt(new int[]{0, expandedHeight});
        } else {
            // Collapsing starts from the live height, so the shrink begins at whatever size the
            // card has now.
            animator = ValueAnimator.ofInt(new int[]{calendarCard.getHeight(), 0});
        }

        // The update listener applies each value as the card's layout height, and the other
        // listener flags the animation so toggle taps are ignored meanwhile.
        animator.addUpdateListener(new HeightAnimatorListener(this));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new CardAnimatorListener(this));
        animator.setDuration(ANIMATION_DURATION).start();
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
