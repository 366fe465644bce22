/*
 * A bottom sheet shown over an activity. The activity keeps a stack of them: it dismisses the
 * top one on back, hands configuration changes and activity results to them, marks the ones
 * below the top as covered and destroys them with the activity.
 */
package com.alibaba.android.dingtalkbase.widgets.bottomsheet;

import android.content.Intent;
import android.content.res.Configuration;

public interface BottomSheetInterface {

    /** Whether a drag should open the sheet fully instead of moving it. */
    interface ExpandCondition {
        boolean shouldExpand();
    }

    interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface StateListener {
        void onStateChanged(BottomSheetInterface sheet, int newState);
    }

    interface DismissListener {
        void onDismiss(BottomSheetInterface sheet);
    }

    interface SlideListener {
        /** The sheet's height changed to height while an animation is at fraction. */
        void onSlide(BottomSheetInterface sheet, int height, float fraction);

        /** 0: the slide ended; 1: it grows; 2: it shrinks. */
        void onSlideStateChanged(BottomSheetInterface sheet, int state);
    }

    void show();

    void dismiss();

    void removeAndDismiss();

    boolean isShowing();

    void setHeight(int heightPixel, boolean animate);

    void setHeightRatio(float percentage, boolean animate);

    void setOutsideHidden(boolean visible);

    void setHideable(boolean hide);

    int getSheetHeight();

    boolean isFullHeight();

    boolean canCollapse();

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Another sheet was opened over (true) or closed above (false) this one. */
    default void setCovered(boolean covered) {
    }

    /** Removes the sheet for good, when its activity goes away. */
    default void destroy() {
        removeAndDismiss();
    }
}
