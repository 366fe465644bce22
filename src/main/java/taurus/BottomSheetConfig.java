/*
 * Plain mutable holder of sheet options, filled by BottomSheetImpl.Builder and read by
 * BottomSheetImpl. layoutResId wins over contentView whenever it is non-zero. The activity field
 * is cleared to null once the sheet's layout is removed.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.bottomsheet.BottomSheetInterface;

/**
 * 底部弹窗配置类
 */
public final class BottomSheetConfig {

    public Activity activity;

    /**
     * 显示时是否调整软键盘模式
     */
    public boolean adjustSoftInput = true;

    public int layoutResId;

    public View contentView;

    public ViewGroup.LayoutParams contentLayoutParams;

    public BottomSheetInterface.ExpandCondition expandCondition;

    public BottomSheetInterface.ActivityResultListener activityResultListener;

    public BottomSheetInterface.StateListener stateListener;

    public BottomSheetInterface.DismissListener dismissListener;

    public BottomSheetInterface.SlideListener slideListener;

    public boolean collapsible = true;

    public boolean canceledOnTouchOutside = true;

}
