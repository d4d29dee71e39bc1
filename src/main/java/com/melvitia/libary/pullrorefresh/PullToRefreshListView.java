/*
 * Uses a ListView as the pullable child and puts each loading view into a wrapper row, added as
 * the list's non-selectable header and footer. The edge checks read the first or last laid-out
 * child. The footer override scrolls the list so that a growing footer stays visible.
 */
package com.melvitia.libary.pullrorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh ListView. The pull-down loading view is the list's header row, so item
 * positions in the list's callbacks are one above the adapter's indices.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // the list takes the XML attributes (divider, selector, ...), but not the id
        ListView list = new ListView(context, attrs);
        // Replaces any id taken from attrs, which the outer layout also receives, so the two views
        // never share one.
        list.setId(android.R.id.list);
        list.addHeaderView(wrap(context, headerLoadingView), null, false);
        list.addFooterView(wrap(context, footerLoadingView), null, false);
        return list;
    }

    private static View wrap(Context context, TextView loadingView) {
        FrameLayout row = new FrameLayout(context);
        // Height 0 keeps the row collapsed until setLoadingHeight opens it.
        row.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        return row;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // An empty list counts as being at its start; otherwise the first row must be the header
        // row and must sit at or below the top padding.
        return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // getCount includes the header and footer rows, so the last position is the footer row;
        // its bottom must lie within the bottom padding.
        return last == null || list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void setLoadingHeight(TextView loadingView, int height) {
        super.setLoadingHeight(loadingView, height);
        // keep the growing footer in sight
        if (loadingView == footerLoadingView && height > 0) {
            // Runs on every height change, so each MOVE of an upward pull selects the last row
            // again.
            getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }
}
