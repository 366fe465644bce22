/*
 * Contract for an activity that hosts bottom sheets. BottomSheetImpl reads the root view, the
 * content height and the status bar color from it when a sheet is built. A sheet registers itself
 * through addBottomSheet and unregisters through removeBottomSheet. The showing count sets each
 * new sheet's translationZ, so later sheets stack above earlier ones.
 */
package taurus;

import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.bottomsheet.BottomSheetInterface;

/**
 * 支持BottomSheet的场景，通常是Activity
 * 实现这个接口之后，支持BottomSheet的一些特性。
 * 在BottomSheet显示的时候{@link BottomSheetImpl#show()}调用{@link BottomSheetHost#addBottomSheet(BottomSheetInterface)}
 * 同时支持添加多个sheet
 * 在BottomSheet关闭的时候{@link BottomSheetImpl#removeAndDismiss()} 调用{@link BottomSheetHost#removeBottomSheet(BottomSheetInterface)}
 */
public interface BottomSheetHost {

    /**
     * 根布局，用来放置BottomSheet
     */
    ViewGroup getOwnerRootView();


    /**
     * 当前要显示的bottomSheet布局的高度
     */
    int getContentHeight();

    /**
     * BottomSheetImpl never calls this; its meaning is left to the implementing activity.
     */
    int getContentId();

    /**
     * 获取状态栏颜色
     */
    int getStatusBarColor();

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色的具体值
     */
    void setStatusBarColor(int color);

    /**
     * 添加一个bottomSheet
     *
     * @param bottomSheet
     */
    void addBottomSheet(BottomSheetInterface bottomSheet);

    /**
     * 移除一个bottomSheet
     *
     * @param bottomSheet
     */
    void removeBottomSheet(BottomSheetInterface bottomSheet);

    /**
     * 当前是否有显示bottomsheet
     *
     * @return true if is showing
     */
    boolean isShowingBottomSheet();

    /**
     * 显示的bottomsheet数量
     */
    int getShowingBottomSheetCount();

    /**
     * 拦截返回键，如果需要做一些其他任务，可以返回true
     * 否则直接返回false
     */
    boolean interceptBackPressed();
}
