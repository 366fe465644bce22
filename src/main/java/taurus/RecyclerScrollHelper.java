/*
 * Reports whether a RecyclerView is scrolling from the state given by a scroll listener that is
 * added on attach and removed on detach. The state is reset to idle on both, so a detached list
 * never reports scrolling, and the listener relies on the base class posting the first attach so
 * that it is already assigned.
 */
package taurus;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 闭包监听RecyclerView的滚动状态
 */
public class RecyclerScrollHelper extends AttachStateHelper<RecyclerView> {
    public RecyclerScrollHelper(RecyclerView view) {
        super(view);  //RecyclerView被绑定后，自动拉起该闭包事件
    }

    @Override
    protected void onAttached(RecyclerView view) {
        setState(RecyclerView.SCROLL_STATE_IDLE);
        if (view != null) {
            view.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onDetached(RecyclerView view) {
        setState(RecyclerView.SCROLL_STATE_IDLE);
        if (view != null) {
            view.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean isScrolling() {
        return getState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    // 监听外部某个RecyclerView的某种状态
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Dragging or settling both count as scrolling in isScrolling.
            setState(newState);
        }
    };
}
