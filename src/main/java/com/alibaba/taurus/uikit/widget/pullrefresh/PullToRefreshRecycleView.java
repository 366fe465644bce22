/*
 * Wraps a RecyclerView in the pull-to-refresh base and adds automatic loading when the list is
 * scrolled to its end. The base class gets the scrolling child through createRefreshableView,
 * which builds the RecyclerView and attaches an internal scroll listener. That listener checks
 * isReadyForPullEnd when scrolling goes idle or settles, then calls onRefreshing, which also puts
 * the footer into its refreshing state. The footer is created the first time scroll loading is
 * enabled and given to a BaseRecyclerAdapter as its footer view, so an adapter must be set before
 * that. setHasMoreData marks the footer NO_MORE_DATA, which stops automatic loads until
 * onRefreshing or onReset overwrite that state.
 */
package com.alibaba.taurus.uikit.widget.pullrefresh;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter;

/**
 * A RecyclerView with "Pull to Refresh" and scroll-to-load footer support.
 * Use {@link #getFooterLoadingLayout()} to get control of the footer loading layout.
 */
public class PullToRefreshRecycleView extends PullToRefreshBase {
    /**
     * Built in createRecyclerView, so it stays null until the base class has asked for the
     * refreshable view; the readiness checks rely on that having happened.
     */
    private RecyclerView recyclerView;
    /**
     * Created once in setScrollLoadEnabled and reused across later enable and disable calls; its
     * state also serves as the more-data flag read by hasMoreData.
     */
    private FooterLoadingLayout footerLayout;

    /**
     * Optional caller listener; the internal listener forwards every scroll callback to it.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public PullToRefreshRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    /**
     * Replaces the forwarding target instead of adding a listener to the RecyclerView, so only one
     * external listener is kept, and null stops forwarding.
     */
    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context);
        // This listener is what triggers scroll loading; a subclass overriding this method has to
        // attach it itself to keep that behavior.
        recyclerView.addOnScrollListener(new RecycleViewRefresh());
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {

        // Child 0 is the topmost laid-out child, not necessarily adapter position 0, hence the
        // position check below.
        View firstVisibleChild = recyclerView.getChildAt(0);
        int firstItemPosition = recyclerView.getChildAdapterPosition(firstVisibleChild);
        // Ready only when the first adapter row is laid out and its top is not above the list's
        // top, meaning the list is at its start.
        if (firstItemPosition == 0 && firstVisibleChild.getTop() >= recyclerView.getTop()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Last laid-out child; null when nothing is laid out, which reports not ready.
        View visibleView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        if (visibleView == null) {
            return false;
        }
        int viewAdapterPosition = recyclerView.getChildAdapterPosition(visibleView);
        // Threshold sits three rows before the end of getItemCount, which includes header and
        // footer rows; with 20 rows the threshold is 17, so a last visible child at position 17,
        // 18 or 19 whose bottom is inside the list counts as ready.
        int adapterSize = adapter.getItemCount() - 3;
        // 如果当前的position接近最后几个，并且已滑到底部，那么就拉取
        if (getRefreshableView() != null && viewAdapterPosition >= adapterSize && ((RecyclerView) getRefreshableView()).getBottom() >= visibleView.getBottom()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exceptions from the superclass restore are caught and dropped, so a saved state that
        // cannot be applied does not escape this call.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
        }

    }
    
    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // Repeating the current value does nothing, so the footer is not shown again.
        if (isScrollLoadEnabled() == scrollLoadEnabled) {
            return;
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            // The footer is built and attached only once; later enables just show it again.
            if (footerLayout == null) {
                footerLayout = new FooterLoadingLayout(getContext());
                footerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Enabling before an adapter is set throws here.
                if (adapter == null) {
                    throw new NullPointerException("adapter must not null!");
                }

                // Only a BaseRecyclerAdapter receives the footer; with any other adapter the
                // footer is created and shown but never placed in the list.
                if (adapter instanceof BaseRecyclerAdapter) {
                    BaseRecyclerAdapter baseRecyclerAdapter = (BaseRecyclerAdapter) adapter;
                    baseRecyclerAdapter.setFooterView(footerLayout);
                }
            }
            footerLayout.show(true);
        } else {
            if (footerLayout != null) {
                // Disabling only hides the footer; it stays attached to the adapter, so the row
                // count does not change.
                footerLayout.show(false);
            }
        }
    }
    
    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // While scroll loading is on, the list footer takes the place of the base class footer;
        // once disabled the base footer is returned again.
        if (isScrollLoadEnabled()) {
            return footerLayout;
        }
        return super.getFooterLoadingLayout();
    }

    private boolean hasMoreData() {
        // True when no footer exists yet or the footer is in any state except NO_MORE_DATA.
        return footerLayout == null || footerLayout.getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Passing true does nothing.
        if (!hasMoreData) {
            // Goes through getFooterLoadingLayout, so with scroll loading off the base class
            // footer gets the state instead.
            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (footerLoadingLayout != null) {
                footerLoadingLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
            }
        }
    }

    /**
     * The form the contact picker's user list (CommonUserListView) calls: false marks the footer
     * NO_MORE_DATA and shows it only with showNoMoreTip (a list past its first page), else hides it;
     * true puts the footer back to RESET and shows it, so that scrolling to the end loads again.
     */
    public void setHasMoreData(boolean hasMoreData, boolean showNoMoreTip) {
        LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
        if (footerLoadingLayout == null) {
            return;
        }
        footerLoadingLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        footerLoadingLayout.show(hasMoreData || showNoMoreTip);
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        // The footer mirrors the refreshing state for both pull refresh and scroll-triggered
        // loads.
        if (footerLayout != null) {
            footerLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (footerLayout != null) {
            footerLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    public class RecycleViewRefresh extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (isScrollLoadEnabled() && hasMoreData()) {
                // DRAGGING is skipped; checking on SETTLING lets a fling that reaches the end
                // start the load before the list stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (PullToRefreshRecycleView.this.isReadyForPullEnd()) {
                        PullToRefreshRecycleView.this.onRefreshing();
                    }
                }
            }
            // Forwarded after the load check and whether or not scroll loading is enabled.
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }
}
