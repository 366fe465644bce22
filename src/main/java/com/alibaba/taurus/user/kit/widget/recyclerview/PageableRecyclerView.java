/*
 * A vertical list that pages: when it is scrolled to its end and is not already loading, it asks
 * the OnLoadMoreListener for the next page; a listener that starts a load answers true, and the
 * list counts as loading until the page calls setLoading(false).
 */
package com.alibaba.taurus.user.kit.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PageableRecyclerView extends RecyclerView {

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public PageableRecyclerView(Context context) {
        this(context, null);
    }

    public PageableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void loadMore() {
        if (!loading && onLoadMoreListener != null) {
            loading = onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        /** Asked for the next page; true when a load was started. */
        boolean onLoadMore();
    }
}
