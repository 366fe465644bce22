/*
 * A RecyclerView that pages: while pageable, scrolling to the end of the list asks the
 * OnLoadMoreListener for more, once, and the caller turns paging off (setPageable(false)) while it
 * loads and back on when more may follow. With upsideLoadEnd the end that triggers loading is the
 * top of the list instead of the bottom. A list marked as ended (setEnd) has no more pages to ask.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TaurusPageableRecyclerView extends RecyclerView {

    private boolean pageable = true;
    private boolean upsideLoadEnd;
    private boolean end;
    private OnLoadMoreListener onLoadMoreListener;

    public TaurusPageableRecyclerView(Context context) {
        this(context, null);
    }

    public TaurusPageableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore(dy);
            }
        });
    }

    public void setPageable(boolean pageable) {
        this.pageable = pageable;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setUpsideLoadEnd(boolean upsideLoadEnd) {
        this.upsideLoadEnd = upsideLoadEnd;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    private void checkLoadMore(int dy) {
        if (!pageable || end || onLoadMoreListener == null || dy == 0) {
            return;
        }
        boolean atEnd = upsideLoadEnd ? (dy < 0 && !canScrollVertically(-1)) : (dy > 0 && !canScrollVertically(1));
        if (atEnd) {
            // Paging stays off until the caller has the next page, so one end reached asks once.
            pageable = false;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    /** Asked for the next page when the list reached its end. */
    public interface OnLoadMoreListener {
        void onLoadMore(TaurusPageableRecyclerView lastChild);
    }
}
