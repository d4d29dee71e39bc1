/*
 * Lays out a scrolling child vertically and turns vertical drags at the child's edges into a pull
 * gesture. onInterceptTouchEvent watches each drag until it passes the touch slop in an allowed
 * direction while the subclass reports the child at that edge, and then claims the gesture.
 * onTouchEvent resizes the header or footer loading view as the finger moves and, on release,
 * either starts a refresh or closes the view. setLoadingHeight is the single place that sizes a
 * loading view, picks its text and records pullHeight, which the release check reads. While a
 * refresh runs, touches pass through until onRefreshComplete.
 */
package com.melvitia.libary.pullrorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view T. Pulling down while T is at its start, or up while it is at its end,
 * opens the header or footer loading view; letting go past refreshHeight starts a refresh and
 * calls the listener, which ends it with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Texts by state: index 0 while the pull is short of refreshHeight, 1 once past it, and 2
     * while refreshing.
     */
    private static final String[] START_TEXTS = {"下拉刷新", "松开刷新", "正在刷新…"};
    private static final String[] END_TEXTS = {"上拉加载更多", "松开加载", "正在加载…"};

    /** Loading views; the subclass places them in T with a layout params height of 0. */
    protected final TextView headerLoadingView;
    protected final TextView footerLoadingView;
    private final T refreshableView;
    private final int touchSlop;
    private final int refreshHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    /** Loading view of the pull in progress, null when there is none. */
    private TextView pulled;
    private float startY;
    private int pullHeight;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, both the release threshold and the height a loading view keeps while
        // refreshing.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerLoadingView = createLoadingView(context);
        footerLoadingView = createLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        setLoadingHeight(headerLoadingView, 0);
        setLoadingHeight(footerLoadingView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled or already refreshing, every touch goes to the child.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            // Each new gesture starts undecided.
            pulled = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulled == null) {
            float dy = event.getY() - startY;
            // A downward drag opens the header and an upward one opens the footer, each only in a
            // mode that allows it and only when the child is at that edge.
            if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                pulled = headerLoadingView;
            } else if (-dy > touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                pulled = footerLoadingView;
            }
            if (pulled != null) {
                // The height is measured from where the pull was recognised, so it starts at 0
                // instead of jumping by the slop.
                startY = event.getY();
            }
        }
        return pulled != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulled == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // half the finger's travel, and only in the pull's direction
            float dy = (event.getY() - startY) / 2;
            // Dragging back past the start clamps the height at 0 rather than opening the other
            // view.
            setLoadingHeight(pulled, (int) Math.max(0, pulled == headerLoadingView ? dy : -dy));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            TextView released = pulled;
            pulled = null;
            // At density 2, refreshHeight is 120, so a drag of 240 px or more opens the view to at
            // least 120 and starts a refresh; without a listener the view always closes.
            if (pullHeight >= refreshHeight && listener != null) {
                // Set before resizing so that the text shows the refreshing state.
                refreshing = true;
                setLoadingHeight(released, refreshHeight);
                if (released == headerLoadingView) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            } else {
                setLoadingHeight(released, 0);
            }
        }
        return true;
    }

    /** Opens a loading view to height pixels and shows the text for the pull state. */
    protected void setLoadingHeight(TextView loadingView, int height) {
        // Records the last height set, whichever view it was on, for the release check in
        // onTouchEvent.
        pullHeight = height;
        String[] texts = loadingView == headerLoadingView ? START_TEXTS : END_TEXTS;
        loadingView.setText(texts[refreshing ? 2 : height >= refreshHeight ? 1 : 0]);
        ViewGroup.LayoutParams params = loadingView.getLayoutParams();
        params.height = height;
        loadingView.setLayoutParams(params);
    }

    private static TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        return view;
    }
}
