/*
 * Adapts a card whose view holder hosts a ChildRecyclerView nested inside a ParentRecyclerView.
 * onCreateViewHolder gives the child list a vertical InternalLinearLayoutManager and a
 * reach-bottom callback. handleResume links the child and the parent in both directions, and
 * handlePause unlinks them. Across a pause, the parent's touch-intercept flag and disabled
 * direction are saved and later reapplied. The resumed flag lets a holder created while the card
 * is resumed link at once; a holder created while paused waits for the next handleResume.
 */
package com.belrovia.wealth.ls.core.container.card.biz.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;
import com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview.ChildRecyclerView;
import com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview.ParentRecyclerView;
import com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview.layoutmanager.InternalLinearLayoutManager;

import taurus.BaseDataProcessor;
import taurus.Card;
import taurus.CardViewAdapter;
import taurus.TraceLog;

/**
 * ListCardCell支持RecyclerView的嵌套模板
 */
public abstract class LSListCardCell<M, P extends BaseDataProcessor> extends CardViewAdapter<M, P> {
    private static final String TAG = "LSListCardCell";
    /**
     * Only the most recently created holder is kept; handleResume and handlePause act on it alone
     * and skip their linking work while it is null.
     */
    private LSListViewHolder viewHolder;
    private ParentRecyclerView parentRecyclerView;
    /**
     * Set by handleResume and cleared by handlePause; onCreateViewHolder reads it to decide
     * whether to link the new child immediately.
     */
    private boolean resumed = false;
    /**
     * Holds the parent's intercept flag as read at pause, so it can be reapplied at resume; it
     * starts true.
     */
    private boolean hostIntercept = true;
    /**
     * Holds the parent's disabled direction as read at pause; it starts at 0 and is reapplied as
     * is on resume.
     */
    private int hostDisableDirection = 0;

    public LSListCardCell(Card card, ParentRecyclerView parentRecyclerView) {
        super(card);
        this.parentRecyclerView = parentRecyclerView;
    }

    @Override
    public final LSViewHolder<M, P> onCreateViewHolder(ViewGroup parent, int viewType, M data) {
        LSListViewHolder<M, P> viewHolder = createViewHolder(parent, viewType, data);
        // The value returned by setRecyclerView is what gets installed as the layout manager, so
        // the manager already knows the child list it serves.
        viewHolder.getRecyclerView().setLayoutManager(new InternalLinearLayoutManager(parent.getContext(), LinearLayoutManager.VERTICAL, false).setRecyclerView(viewHolder.getRecyclerView()));
        viewHolder.getRecyclerView().setOnReachBottomListener(new ChildRecyclerView.OnReachBottomListener() {
            @Override
            public void onReachBottom(ChildRecyclerView recyclerView) {
                // Forwards to the overridable hook, so subclasses see the event without touching
                // the child list.
                LSListCardCell.this.onReachBottom();
            }
        });
        // If the card is not resumed yet, linking is left to handleResume, so a paused page never
        // has the parent pointing at this child.
        if (resumed) {
            parentRecyclerView.setNestedScrollChild(viewHolder.getRecyclerView());
            viewHolder.getRecyclerView().setNestedScrollParent(parentRecyclerView);
        }
        TraceLog.info2(TAG, "#onCreateViewHolder " + getClass().getName() + ", " + viewHolder);

        this.viewHolder = viewHolder;
        return viewHolder;
    }

    /**
     * onResume时调用
     */
    public void handleResume() {
        resumed = true;

        if (null != viewHolder) {
            // A hidden child list forces parent interception back on, overriding the value saved
            // at pause.
            if (viewHolder.getRecyclerView().getVisibility() != View.VISIBLE) {
                hostIntercept = true;
            }
            // When the parent is not at its bottom, the child is rewound to its first item and
            // interception is forced on, whatever was saved at pause.
            if (!parentRecyclerView.isScrolledToBottom()) {
                viewHolder.getRecyclerView().scrollToPosition(0);
                hostIntercept = true;
            }
            parentRecyclerView.setNestedScrollChild(viewHolder.getRecyclerView());
            parentRecyclerView.setInterceptTouch(hostIntercept);
            parentRecyclerView.setDisableDirection(hostDisableDirection);
            viewHolder.getRecyclerView().setNestedScrollParent(parentRecyclerView);
        }
        TraceLog.info2(TAG, "#onResume " + this + ", mHostContainerIntercept: " + hostIntercept + ", mHostContainerDisableDirection: " + hostDisableDirection);
    }

    /**
     * onPause时调用
     */
    public void handlePause() {
        resumed = false;
        if (null != viewHolder) {
            parentRecyclerView.setNestedScrollChild(null);
            // The parent's current state is captured here, so that the next handleResume can
            // reapply it.
            hostIntercept = parentRecyclerView.isInterceptTouch();
            hostDisableDirection = parentRecyclerView.getDisabledDirection();
            viewHolder.getRecyclerView().setNestedScrollParent(null);
        }
        TraceLog.info2(TAG, "#onPause " + this + ", mHostContainerIntercept: " + hostIntercept + ", mHostContainerDisableDirection: " + hostDisableDirection);
    }

    public LSListViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * 列表滑动到底部时回调
     */
    public void onReachBottom() {
        TraceLog.info2(TAG, "#onReachBottom " + getClass().getName());
    }

    /**
     * The holder's getRecyclerView must already return the child list, since onCreateViewHolder
     * configures it right away.
     */
    public abstract LSListViewHolder<M, P> createViewHolder(ViewGroup parent, int viewType, M data);


    public static abstract class LSListViewHolder<M, P extends BaseDataProcessor> extends LSViewHolder<M, P> {
        public LSListViewHolder(View itemView, P dataProcessor) {
            super(itemView, dataProcessor);
        }

        protected abstract ChildRecyclerView getRecyclerView();

    }


}
