/*
 * Declares what a page container offers to the code hosting a mini app page. It builds the page
 * view from the previous one and takes the app info, window and page models through setData. It
 * also exposes controls for the action bar, its colors, translucency and title, left and right
 * buttons, drawer, action sheet and index badge. Resume and pause hooks and close, more and back
 * click handlers round it out.
 */
package taurus;

import android.view.View;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.Map;

public interface PageFrame {
    View getView(View lastView);

    void setData(boolean autoRemove, AppInfoModel appInfo, AppConfigModel.WindowModel windowModel, WMLPageModel pageModel);
    /**
     * 显示或者隐藏ActionBar
     *
     * @param show 是否可见
     */
    void showActionbar(boolean show);

    /**
     * 显示或者隐藏右侧action按钮
     *
     * @param show 是否可见
     */
    void showMenu(boolean show);

    /**
     * 获取ActionBar的高度
     *
     * @return ActionBar实际高度
     */
    int getActionBarHeight();

    /**
     * 设置ActionBar背景
     *
     * @param color #ffffff
     */
    void setActionbarBg(String color);
    /**
     * 设置ActionBar背景
     */
    void setActionbarBgColor(String bgColor);


    /**
     * 设置actionbar背景透明
     *
     * @param translucent true: 透明, false: 不透明
     */
    void setTranslucent(boolean translucent);

    /**
     * 设置背景文字样式
     */
    void setBackgroundTextStyle(String color);

    /**
     * 设置ActionBar文字
     *
     * @param text 文字内容
     */
    void setTitle(String text);

    /**
     * 设置标题栏icon
     */
    void setTitleIcon(String url);

    /**
     * 添加右侧按钮
     */
    void setRightText(String name, View.OnClickListener listener);

    /**
     * 添加右侧按钮
     */
    void addRightText(String name, View.OnClickListener listener);

    /**
     * 设置左侧按钮
     */
    void setLeftText(String name, View.OnClickListener listener);

    /**
     * 设置左侧按钮
     */
    void setLeftButton(String name, View.OnClickListener listener);

    /**
     * 设置右侧按钮
     */
    void setRightButton(String name, View.OnClickListener listener);

    /**
     * 添加右侧按钮
     */
    void addRightButton(String name, View.OnClickListener listener);

    /**
     * 重置右侧按钮
     */
    void resetRightButton();

    /**
     * The drawer and action sheet methods report a boolean whose meaning is left to each
     * implementation.
     */
    boolean setDrawer(Map<String, Object> map);

    boolean closeDrawer();

    boolean openDrawer();

    /**
     * 设置页面拓展样式，浅色或深色
     *
     * @param value 值可以为light或者dark
     */
    void setExtendStyle(String type, String value);

    boolean setActionSheet(Map<String, Object> map);

    void onResume();

    void onPause();

    void setOnCloseClickListener(View.OnClickListener listener);

    void setMoreBtnClickListener(View.OnClickListener listener);

    void setOnBackClickListener(View.OnClickListener listener);

    /**
     * The three badge methods act on the index badge: query whether it exists, reset it, and scale
     * it.
     */
    boolean hasIndexBadge();

    void resetIndexBadge();

    void scaleIndexBadge();
}
