/*
 * Contract for the half-screen container's navigation bar: title or custom title view, back and
 * close buttons, action-bar visibility, and switching between full-screen and half-screen display
 * types.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.os.Bundle;
import android.view.View;

import com.alibaba.lightapp.runtime.Component;

public interface IImmerseNavBarView {
    void setTitle(String title);

    String getTitle();

    void setTitleView(View titleView);

    View getContentView();

    /**
     * Back-button clickability is toggled through this pair rather than one boolean setter.
     */
    void setBackClickable();

    void setBackUnclickable();

    void setActionBarVisibility(boolean visible);

    /**
     * 根据Bundle中的配置更新按钮的禁用状态
     */
    void updateButtonDisable(Bundle bundle);
    void showBackButton(boolean show);
    void showCloseButton(boolean show);
    /**
     * 导航条切换为全屏状态
     */
    void showFullScreenType();
    /**
     * 半屏模式的到最上方
     */
    @Deprecated
    void showMaximizeType();
    /**
     * 半屏模式的到最下方
     */
    @Deprecated
    void showMinimizeType();
    /**
     * 半屏正常状态
     */
    void showOriginalType();

    /**
     * Takes the color as a string, whereas getCtnrNavBarBackgroundColor reads it back as an int.
     */
    void updateViewColor(String backgroundColor);

    int getCtnrNavBarBackgroundColor();
    Component.DelegateModel getDelegateModel();
}
