/*
 * Lays out a horizontal list so that a set number of equal-width items fill one screen, and it
 * snaps each scroll so that an item's left edge lines up with the view. configureItemSize works
 * out the item width and the view height from the parent width, the margin and the item count.
 * setAdapter then passes that width to a BaseRecyclerViewAdapter and registers this view as its
 * click listener, and clicks and actions are forwarded to the listener set by
 * setOnItemClickListener. When scrolling stops, the idle handler either nudges the list through
 * scrollToItem, whose off-screen cases go through SnapLayoutManager, or reports the visible range
 * to the PageScrollListener.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;

import taurus.ActivityUtils;
import taurus.Logger6;

/**
 * 用于一页显示4个窗体的RecyclerView
 * 支持滚动页面
 */
public class CustomHorizontalRecyclerView extends RecyclerView implements BaseRecyclerViewAdapter.OnItemClickListener {

    private static final String TAG = CustomHorizontalRecyclerView.class.getSimpleName();

    /**
     * Kept from the constructor for the dp-to-px conversions in configureItemSize and in the item
     * decoration.
     */
    private Context context;
    private int containerWidth;
    /**
     * 每个子窗体的长和宽
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * The decoration reads this on every layout pass, so a new value from configureItemSize
     * applies to all items on the next layout. Zero or less adds no gap.
     */
    private int itemMarginDp; // 窗体间隔，单位dp
    private int visibleItemCount = 4; // 默认一屏显示4个窗体

    private LinearLayoutManager layoutManager;
    private PageScrollListener scrollListener;
    private BaseRecyclerViewAdapter.OnItemClickListener itemClickListener;
    private boolean scrollPending = false;
    private int pendingPosition; // scrollPending为true的时候，暂存scrollTo的position
    /**
     * Direction of the most recent onScrolled call; at idle it decides whether an item that is
     * more than half passed rounds forward.
     */
    private boolean scrolledForward = false;

    private float touchDownX;
    private float touchDownY;

    public CustomHorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public CustomHorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupViews();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The width is copied into the adapter only here, so configureItemSize must run before
        // setAdapter. Otherwise the adapter keeps the earlier width, which is zero if the view was
        // never configured.
        if (adapter != null && adapter instanceof BaseRecyclerViewAdapter) {
            BaseRecyclerViewAdapter baseAdapter = (BaseRecyclerViewAdapter) adapter;
            baseAdapter.setItemClickListener(this);
            baseAdapter.setItemWidth(itemWidth);
        }
    }

    /**
     * Ignores every layout manager passed in, so the horizontal SnapLayoutManager installed by
     * setupViews stays in place.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // With no outside listener set, the click is dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onItemAction(View view, int position, ConfContract.ConfAction action) {
        if (itemClickListener != null) {
            itemClickListener.onItemAction(view, position, action);
        }
    }

    private void setupViews() {
        layoutManager = new SnapLayoutManager(context);
        // Goes through super because this class's own setLayoutManager does nothing.
        super.setLayoutManager(layoutManager);
        // 设置窗体间间隔
        this.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets the margin on both its left and right sides, so two neighbours
                // are separated by twice the margin. This matches the two-margins-per-gap term in
                // configureItemSize.
                if (itemMarginDp > 0) {
                    int margin = ActivityUtils.dp2px(context, itemMarginDp);
                    outRect.set(margin, 0, margin, 0);
                }
            }

        });
        this.addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs each time motion stops, including after a corrective scroll started here. A
                // correction that lands aligned therefore ends by reporting the page.
                if (newState == SCROLL_STATE_IDLE) {
                    LinearLayoutManager lm = (LinearLayoutManager) CustomHorizontalRecyclerView.this.getLayoutManager();
                    int firstVisibleItemPos = lm.findFirstVisibleItemPosition();
                    int lastVisibleItemPos = lm.findLastVisibleItemPosition();
                    View firstVisibleView = null;
                    // With no children there is nothing to align, and no page is reported.
                    if (CustomHorizontalRecyclerView.this.getChildCount() > 0) {
                        firstVisibleView = CustomHorizontalRecyclerView.this.getChildAt(0);
                    }
                    if (firstVisibleView == null) {
                        return;
                    }

                    // Distance of the first child's decorated left edge from the left padding. For
                    // example, with the child at -150 relative to the padding, the offset is 150.
                    int offset = Math.abs(lm.getDecoratedLeft(firstVisibleView) - CustomHorizontalRecyclerView.this.getPaddingLeft());
                    // Past half an item while moving forward, the next item becomes the target:
                    // with itemWidth 240, an offset of 150 exceeds 120, so the list advances by
                    // one. When moving backward, it snaps back to the partly hidden item.
                    if (offset > CustomHorizontalRecyclerView.this.itemWidth / 2 && scrolledForward) {
                        firstVisibleItemPos += 1;
                    }
                    // Any misalignment starts another scroll. The listener is told only once an
                    // idle state finds the first child exactly at the padding edge.
                    if (offset > 0) {
                        //切换到一个item的左边
                        scrollToItem(firstVisibleItemPos);
                    } else {
                        if (scrollListener != null) {
                            scrollListener.onPageScrolled(CustomHorizontalRecyclerView.this, firstVisibleItemPos, lastVisibleItemPos);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero dx counts as not forward.
                if (dx > 0) {
                    scrolledForward = true;
                } else {
                    scrolledForward = false;
                }
            }
        });
    }

    /**
     * 创建子窗体的尺寸
     * @param parentWidth 父控件的宽度
     * @param itemMargin 子视图之间的间距
     * @param maxItems 最多多少个视图
     */
    public void configureItemSize(int parentWidth, int itemMargin, int maxItems, ItemRatioType type) {
        // itemMargin is in dp. The view must already have layout params (be inflated or added to a
        // parent), because its height is written into them below.
        if (type == null) {
            type = ItemRatioType.RATIO_1_1;
        }
        this.containerWidth = parentWidth;
        this.itemMarginDp = itemMargin;
        // A maxItems of zero or less keeps the previous count, which is 4 by default.
        if (maxItems > 0) {
            visibleItemCount = maxItems;
        }
        int padding = visibleItemCount + 1;
        int marginW = ActivityUtils.dp2px(context, itemMarginDp * 2);
        // Each of the n+1 gap slots takes two margins. Example: width 1080, 4 items, and dp2px
        // returning 24 for 8 dp gives (1080 - 5*24) / 4 = 240. Integer division truncates.
        itemWidth = (containerWidth - (padding * marginW)) / visibleItemCount;
        // With width 240, RATIO_4_3 gives a height of 240*4/3+1 = 321, and the 1:1 ratio gives
        // 241.
        if (type == ItemRatioType.RATIO_4_3) {
            itemHeight = itemWidth * 4 / 3 + 1;
        } else {
            itemHeight = itemWidth + 1;
        }
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // Only the height is set; the width stays whatever the parent layout gives.
        lp.height = itemHeight;
        this.setLayoutParams(lp);
    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnScrollChangeListener(PageScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Brings position to the left edge by one of three routes, depending on where it sits relative
     * to the visible range.
     */
    public void scrollToItem(int position) {
        LinearLayoutManager lm = (LinearLayoutManager) this.getLayoutManager();
        int firstVisibleItemPos = lm.findFirstVisibleItemPosition();
        int lastVisibleItemPos = lm.findLastVisibleItemPosition();
        if (position < firstVisibleItemPos) {
            // For a position before anything on screen, the start-snapping scroller moves until
            // the item's start meets the view's start.
            smoothScrollToPosition(position);
        } else if (position <= lastVisibleItemPos) {
            // The child index is the adapter position minus the first visible position: position 7
            // with first visible 5 is child 2. Scrolling by its decorated left edge, less the left
            // padding, moves it to the padding edge.
            int childIndex = position - firstVisibleItemPos;
            if (childIndex < 0 || childIndex >= this.getChildCount()) {
                return;
            }
            View child = this.getChildAt(childIndex);
            smoothScrollBy(lm.getDecoratedLeft(child) - this.getPaddingLeft(), 0);
        } else {
            // 如果position在lastVisibleItemPos之后，则先移动到position，并记下该position
            smoothScrollToPosition(position);
            scrollPending = true;
            pendingPosition = position;
        }
    }

    /**
     * Receives the first and last visible adapter positions once the list comes to rest aligned.
     */
    public interface PageScrollListener {
        void onPageScrolled(RecyclerView parent, int first, int last);
    }

    /**
     * 默认RecyclerView.smoothScrollToPosition不是position移动到可见窗口的第一个位置
     */
    class SnapLayoutManager extends LinearLayoutManager {

        public SnapLayoutManager(Context context) {
            // setupViews uses this constructor, which fixes a horizontal, non-reversed layout.
            super(context, HORIZONTAL, false);
        }

        public SnapLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public SnapLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView,
                                           State state, int position) {
            // RecyclerView.smoothScrollToPosition delegates here, so every programmatic scroll to
            // a position uses the start-snapping scroller.
            SnapSmoothScroller smoothScroller = new SnapSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            // An IndexOutOfBoundsException thrown during layout is logged, and that layout pass is
            // abandoned instead of crashing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Logger6.logError(TAG, e);
            }
        }

        class SnapSmoothScroller extends LinearSmoothScroller {

            public SnapSmoothScroller(Context context) {
                super(context);
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Lets LinearLayoutManager supply the direction toward the target from the current
                // first child.
                return SnapLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int getHorizontalSnapPreference() {
                // 设置该参数后，移动item到可见窗口的左边
                return SNAP_TO_START;
            }
        }
    }

    /**
     * Chooses how configureItemSize derives height from width; a null type defaults to RATIO_1_1.
     */
    public enum ItemRatioType {
        RATIO_4_3, // 长宽比是4:3
        RATIO_1_1 // 长宽比1:1
    }

}
