/*
 * Lays out the outer list of the nested scroll pair, handing any downward scroll it can't consume
 * to the inner list. While the outer list sits at its bottom, it lets upward scrolls move the
 * inner list first. It reads and writes reachBottom on ParentRecyclerView and asks
 * ChildRecyclerView whether it can still take an upward scroll. setParentRecyclerView must be
 * called before scrolling or setScrollEnabled.
 */
package com.belrovia.wealth.ls.core.view.nestedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ParentLayoutManager extends LinearLayoutManager {
    private ParentRecyclerView parentRecyclerView;
    private boolean scrollEnabled = true;

    public ParentLayoutManager(Context context) {
        super(context);
    }

    public ParentLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ParentLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setParentRecyclerView(ParentRecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    /**
     * Also applies the flag to the child's layout manager when that is a ChildLinearLayoutManager,
     * so both lists lock or unlock together.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
        if(parentRecyclerView.getChildRecyclerView() != null){
            if(parentRecyclerView.getChildRecyclerView().getLayoutManager() != null){
                RecyclerView.LayoutManager layoutManager = parentRecyclerView.getChildRecyclerView().getLayoutManager();
                if(layoutManager instanceof ChildLinearLayoutManager){
                    ((ChildLinearLayoutManager) layoutManager).setScrollEnabled(scrollEnabled);
                }
            }
        }
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!isScrollEnabled()) {
            return 0;
        }
        try {
            if (dy > 0) {
                int scrolled = super.scrollVerticallyBy(dy, recycler, state);
                Log.i("ParentRV","ParentLayoutManager#scrollVerticallyBy scrolled: " + scrolled + " dy: " + dy);
                // The remainder goes to the child: dy=50 with scrolled=20 sets reachBottom and
                // sends 30 pixels to the inner list.
                if (scrolled == 0 || scrolled < dy) {
                    parentRecyclerView.setReachBottom(true);
                    parentRecyclerView.dispatchScrollToChild(dy - scrolled);
                }
                return scrolled;
            } else if(dy < 0 && parentRecyclerView.isReachBottom()){
                ChildRecyclerView childRecyclerView = parentRecyclerView.getChildRecyclerView();
                if(childRecyclerView != null && childRecyclerView.shouldDispatchScroll(dy)){
                    childRecyclerView.dispatchNestedScroll(dy);
                    return 0;
                }else{
                    // Once the child reaches its top, the parent leaves the bottom state and
                    // scrolls itself.
                    parentRecyclerView.setReachBottom(false);
                    return super.scrollVerticallyBy(dy, recycler, state);
                }

            }else {
                // A dy of 0, or an upward scroll while not at the bottom, clears reachBottom and
                // scrolls the parent normally.
                parentRecyclerView.setReachBottom(false);
				return super.scrollVerticallyBy(dy, recycler, state);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try{
            // Exceptions from the standard layout pass are swallowed, so they never leave
            // onLayoutChildren.
            super.onLayoutChildren(recycler, state);
        }catch (Exception e){}
    }
}
