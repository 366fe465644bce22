/*
 * Base of the pull-to-refresh views: a vertical layout of a header loading layout (kept above the
 * visible area) and the scrolling content that the subclass builds in createRefreshableView. When
 * the subclass reports the content at its start, pulling down moves the header into view (at half
 * the finger's distance); let go past the header's height, the header shows REFRESHING and the
 * listener is asked to refresh from the top. onRefreshing is where a refresh starts: a pulled
 * header asks for onPullDownToRefresh, any other start (a subclass's scroll loading at the end)
 * asks once for onPullUpToRefresh until onPullUpRefreshComplete. The base has no footer of its own:
 * loading at the end is the subclass's scroll loading, with its own footer.
 */
package com.alibaba.taurus.uikit.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The header moves by the finger's distance divided by this. */
    private static final float OFFSET_RADIO = 2.0f;

    private HeaderLoadingLayout headerLayout;
    private T refreshableView;
    private int headerHeight;
    private boolean scrollLoadEnabled;
    private boolean pullLoading;
    private boolean handledTouchEvent;
    private float lastMotionY = -1;
    private int touchSlop;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new HeaderLoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds the scrolling content that this view wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content shows its start, so that pulling down pulls the header. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content shows its end. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /** The footer loading layout; the base has none (null), a scroll-loading subclass gives its own. */
    public LoadingLayout getFooterLoadingLayout() {
        return null;
    }

    /** Whether a pulled-down refresh is running. */
    public boolean isPullRefreshing() {
        return headerLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The header sits above the top edge, and the content takes the whole height of this view.
        headerHeight = headerLayout.getContentSize();
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
        final ViewGroup.LayoutParams lp = refreshableView.getLayoutParams();
        if (lp != null && lp.height != h) {
            lp.height = h;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handledTouchEvent = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && handledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                if (Math.abs(deltaY) > touchSlop || isPullRefreshing()) {
                    lastMotionY = event.getY();
                    // Taken over when the content is at its start and is pulled down, or while
                    // the header is still in view.
                    handledTouchEvent = isReadyForPullStart() && (getScrollY() < 0 || deltaY > 0.5f);
                }
                break;
            default:
                break;
        }
        return handledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                if (isReadyForPullStart()) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    return true;
                }
                handledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!handledTouchEvent) {
                    return false;
                }
                handledTouchEvent = false;
                if (headerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startPullRefreshing();
                }
                resetHeaderLayout();
                return true;
            default:
                return false;
        }
    }

    private void pullHeaderLayout(float delta) {
        // Pulling back up stops with the header out of view.
        if (delta < 0 && getScrollY() - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (!isPullRefreshing()) {
            headerLayout.setState(-getScrollY() > headerHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    /** While refreshing the header stays in view at its height; otherwise it goes back out of view. */
    private void resetHeaderLayout() {
        scrollTo(0, isPullRefreshing() ? -headerHeight : 0);
    }

    private void startPullRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        headerLayout.setState(ILoadingLayout.State.REFRESHING);
        onRefreshing();
    }

    /**
     * A refresh starts: with the header pulled the listener refreshes from the top; otherwise (the
     * content scrolled to its end) it loads more, once until onPullUpRefreshComplete.
     */
    protected void onRefreshing() {
        if (isPullRefreshing()) {
            if (refreshListener != null) {
                refreshListener.onPullDownToRefresh(this);
            }
        } else if (!pullLoading) {
            pullLoading = true;
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** The refresh is over: the header shows its idle state again. */
    protected void onReset() {
        headerLayout.setState(ILoadingLayout.State.RESET);
    }

    /** Ends a pulled-down refresh: the header goes back out of view. */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            onReset();
            resetHeaderLayout();
        }
    }

    /** Ends a load at the end, so that the next scroll to the end loads again. */
    public void onPullUpRefreshComplete() {
        if (pullLoading) {
            pullLoading = false;
            if (!isPullRefreshing()) {
                onReset();
            }
        }
    }

    /** Hears the refreshes of a pull-to-refresh view. */
    public interface OnRefreshListener<V extends View> {

        /** The header was pulled and let go: refresh the content from the top. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The content reached its end: load more. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * An OnRefreshListener for callers that hear only one of the two refreshes. A pull-down that the
     * caller does not hear ends at once, so that the header does not stay REFRESHING.
     */
    public static class OnRefreshListenerAdapter<V extends View> implements OnRefreshListener<V> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            refreshView.onPullDownRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }
}
