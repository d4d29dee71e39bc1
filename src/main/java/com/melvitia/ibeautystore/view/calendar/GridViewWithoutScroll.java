/*
 * GridView sized to the full height of all its rows, so it never scrolls internally.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithoutScroll extends GridView {
    public GridViewWithoutScroll(Context context) {
        super(context);
    }

    public GridViewWithoutScroll(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The size is shifted right by two because MeasureSpec keeps the mode in the top two bits, so
     * Integer.MAX_VALUE itself would not fit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so that all rows are shown without scrolling
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
