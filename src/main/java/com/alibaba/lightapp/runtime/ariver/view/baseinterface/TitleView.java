/*
 * The view of a mini-app page's title bar (TheOneTitleBar.mTitleView): title and subtitle, back and
 * close buttons, the option menu with its badges and red dots, the segment control, colours and themes.
 * The standard mini-app bar and the immersive container's bar implement it.
 */
package com.alibaba.lightapp.runtime.ariver.view.baseinterface;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface TitleView {

    /** How the option button shows; the views map it to their own option kinds. */
    enum OptionType {
    }

    View getContentView();

    void setPage(Page page);

    void showBackButton(boolean show);

    void resetTitleColor(int resId);

    void setTitleTextColor(int color);

    void setImgTitle(Bitmap bitmap, String url);

    void setImgTitle(Bitmap bitmap);

    TextView getMainTitleView();

    void setSubTitle(String subTitle);

    TextView getSubTitleView();

    void setBackCloseButtonImage(String icon);

    View getPopAnchor();

    void setOptionType(OptionType type);

    void setOptionType(OptionType type, int alias, boolean isContain);

    void setButtonIcon(Bitmap buttonIcon, int inputIndex);

    void setOptionMenuBadge(JSONObject params);

    void showCloseButton(boolean show);

    void performLastSegItemChecked(boolean isNeedAnimation);

    void showTitleLoading(boolean show);

    void releaseViewList();

    void showTitleDisclaimer(boolean show);

    void setOptionMenu(String button, String icon, String showType, boolean reset, String filter, boolean hasMore,
                       JSONArray menuData, String checkUrl, String dataUrl, String resultCb, JSONObject params);

    void showOptionMenu(boolean show);

    void removeOptionMenuBadge(JSONObject params);

    View getOptionMenuContainer();

    void showOptionMenuRedDot(JSONObject params);

    void hideOptionMenuRedDot(JSONObject params);

    ColorDrawable getContentBackgroundView();

    View getDivider();

    void openTranslucentStatusBarSupport(int statusBarHeight);

    void initTitleSegControl(JSONObject params);

    void switchToBlueTheme();

    void enableTitleSegControl(boolean enable);

    void switchToWhiteTheme();

    void expandTitleBarTop();
}
