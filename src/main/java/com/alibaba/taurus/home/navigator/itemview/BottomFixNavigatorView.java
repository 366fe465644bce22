/*
 * Lays out a horizontal row of equally weighted NavigatorFixedItemView cells, one per
 * CombinedNavigatorItem. setItems rebuilds all children from a list and gives each cell its own
 * GestureDetector. That detector turns a single tap, long press and double tap into click,
 * pin-change and delete callbacks on the registered NavigatorItemActionListener. setBadgeByCode
 * later finds a cell by item code and relies on children still matching the stored list index for
 * index.
 */
package com.alibaba.taurus.home.navigator.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.List;

import taurus.AppConfigSwitches;
import taurus.CombinedNavigatorItem;
import taurus.DensityUtil2;
import taurus.TaurusLog3;
import taurus.NavigatorItemActionListener;

public class BottomFixNavigatorView extends LinearLayout {

    private static final String TAG = "BottomFixNavigatorView";


    /**
     * The last list accepted by setItems; child i displays items.get(i).
     */
    List<CombinedNavigatorItem> items;

    /**
     * Read when a gesture fires rather than when cells are bound, so a listener set after setItems
     * still receives events.
     */
    private NavigatorItemActionListener itemActionListener;

    public BottomFixNavigatorView(Context context) {
        super(context);
    }

    public BottomFixNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only this constructor sets orientation and full-width layout params; the one- and
     * two-argument constructors keep LinearLayout defaults.
     */
    public BottomFixNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    public void setNavigatorItemActionListener(NavigatorItemActionListener listener) {
        this.itemActionListener = listener;
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setItems(List<CombinedNavigatorItem> items) {
        // Skips the rebuild only when the switch is on and the new list equals the current one by
        // List.equals. With the switch off, an identical list is rebuilt.
        if (this.items != null && this.items.equals(items) && AppConfigSwitches.isOptimizeHomeNavigatorEnabled()) {
            TaurusLog3.logWarning(TAG, "The items is same with mItems!");
            return;
        }
        // A null or empty list returns early and leaves the previous items and views untouched.
        if (items == null) {
            TaurusLog3.logWarning(TAG, "items is null");
            return;
        }
        int size = items.size();
        if (size <= 0) {
            TaurusLog3.logWarning(TAG, "items size is invalid");
            return;
        }
        this.items = items;
        // Every cell is discarded and recreated, so old detectors and touch listeners go with
        // them.
        removeAllViews();
        addItemViews(size);



        for (int i = 0; i < size; i++) {
            final NavigatorFixedItemView itemView = (NavigatorFixedItemView) getChildAt(i);
            final CombinedNavigatorItem item = this.items.get(i);
            itemView.bind(item);

            // Each detector captures its own cell's item, so callbacks report the item that was
            // touched.
            final GestureDetector gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemClick(item.getItem());
                        TaurusLog3.logDebug(TAG, item.getItem().toString());
                    }
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down claims the touch stream, so the detector sees the
                    // later events it needs to recognise taps and long presses.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemPinChanged(item.getItem());
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemDelete(item.getItem());
                    }
                    return true;
                }
            });

            // The touch listener returns the detector's result, which is true on down because of
            // onDown, so the cell keeps receiving the gesture.
            itemView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        }
    }

    public boolean setBadgeByCode(String code, int badge) {
        if (items == null) {
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            return false;
        }

        int size = items.size();

        // When the child count differs from the list, indices no longer line up, so no badge is
        // set and the method returns false.
        if (size != getChildCount()) {
            return false;
        }

        // The first item with a matching code gets the badge and the method returns true. Later
        // items with the same code are not updated.
        for (int i = 0; i < size; i++) {
            CombinedNavigatorItem item = items.get(i);
            if (code.equals(item.getItem().getCode())) {
                NavigatorFixedItemView itemView = (NavigatorFixedItemView) getChildAt(i);
                itemView.setBadge(badge);
                return true;
            }
        }
        return false;
    }


    /**
     * Each cell has zero width and weight 1, so cells split the row equally; for example, 4 cells
     * in 400 px get 100 px each. Padding is 5 dp on the top, left and right and 11 dp at the
     * bottom.
     */
    private void addItemViews(int size) {
        for (int i = 0; i < size; i++) {
            NavigatorFixedItemView itemView = new NavigatorFixedItemView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            int padding = DensityUtil2.dp2px(getContext(), 5.0F);
            itemView.setPadding(padding, padding, padding, DensityUtil2.dp2px(getContext(), 11.0F));
            itemView.setLayoutParams(lp);

            addView(itemView);
        }
    }
}
