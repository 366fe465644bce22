/*
 * The view of one in-page bottom sheet (BottomSheetImpl): a dimmed outside area over the whole
 * layout and the sheet itself, a panel driven by a material BottomSheetBehavior that holds the
 * content view. The sheet starts hidden; a touch on the outside area hides it when the sheet is
 * cancelable that way. A locked sheet is one the user cannot drag.
 */
package com.alibaba.android.dingtalkbase.widgets.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetLayout extends CoordinatorLayout {

    private final View outsideView;
    private final FrameLayout sheetView;
    private final BottomSheetBehavior<FrameLayout> behavior = new BottomSheetBehavior<>();
    private BottomSheetBehavior.BottomSheetCallback outCallback;
    private boolean canceledOnTouchOutside = true;

    public BottomSheetLayout(@NonNull Context context) {
        super(context);
        outsideView = new View(context);
        outsideView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        outsideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    behavior.setHideable(true);
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
        addView(outsideView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sheetView = new FrameLayout(context);
        LayoutParams sheetParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        behavior.setHideable(true);
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetParams.setBehavior(behavior);
        addView(sheetView, sheetParams);
    }

    public void setOutsideVisibility(int visibility) {
        outsideView.setVisibility(visibility);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setContentView(int layoutResId) {
        sheetView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, sheetView, true);
    }

    public void setContentView(View contentView) {
        sheetView.removeAllViews();
        sheetView.addView(contentView);
    }

    public void setContentViewWithParams(View contentView, ViewGroup.LayoutParams params) {
        sheetView.removeAllViews();
        sheetView.addView(contentView, params);
    }

    /** The owner's callback of the sheet's states; a new one replaces the one set before. */
    public void setOutBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        if (outCallback != null) {
            behavior.removeBottomSheetCallback(outCallback);
        }
        outCallback = callback;
        if (callback != null) {
            behavior.addBottomSheetCallback(callback);
        }
    }

    public void setState(int state) {
        behavior.setState(state);
    }

    public void setHideable(boolean hideable) {
        behavior.setHideable(hideable);
    }

    public boolean isLocked() {
        return !behavior.isDraggable();
    }

    /** The sheet's height: the one set, or the laid-out one while it wraps its content. */
    public int getViewHeight() {
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        return params != null && params.height >= 0 ? params.height : sheetView.getHeight();
    }

    public void setViewHeight(int height) {
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        params.height = height;
        sheetView.setLayoutParams(params);
    }
}
