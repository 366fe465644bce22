/*
 * Defines the rendering surface HomeNavigationModel drives: title, subtitle, title drop list,
 * indexed option buttons and a single more button. The model calls it only from inside
 * runOnUiThread tasks, and passes option indices from 0 to OPTION_MENU_MAX_SIZE - 1.
 */
package com.alibaba.lightapp.runtime.home.navbar;

import android.graphics.drawable.Drawable;

import com.alibaba.lightapp.runtime.view.DropListItem;

import java.util.List;

public interface HomeWebViewNavBarListener {
    void setTitle(String title);

    /**
     * HomeNavigationModel passes !animated here, so true means show.
     */
    void setActionBarVisibilty(boolean isShow);

    void setOptionMenuVisibility(int optionMenuIndex, int visibility);

    void setOptionMenuVisibility(int optionMenuIndex);

    void setOptionMenuTag(int optionMenuIndex, int key, Object value);

    void setOptionMenuIcon(int optionMenuIndex, int iconId);

    /**
     * The model passes 0 with empty content for a plain dot and 2 with the badge text otherwise.
     */
    void setOptionMenuRedView(int optionMenuIndex, int visibility, String content);

    void hideOptionMenuRedView(int optionMenuIndex);

    void setOptionMenuText(int optionMenuIndex, String text);

    void setOptionMenuTextColor(int decodeColor);

    void setOptionMenuBackground(Drawable background);

    void setOptionMenuBackgroundResource(int resId);

    void setOptionMenuIcon(int optionMenuIndex, String imageUrl);

    void setMoreMenuVisibility(int visibility);

    void setMoreMenuIcon(int iconId);

    void setMoreMenuTag(int key, Object value);

    void showTitleDropList(List<DropListItem> dropListItems);

    /**
     * HomeNavigationModel passes its showRedDot flag to this parameter.
     */
    void updateRedDotBesideTitle(boolean isRedDotInvisible);

    void updateTitleRightIcon(boolean isShow, int tag, String url, List<String> images);

    void updateSubTitle(String subTitle, String subTitleUrl, boolean showUrl);

    /**
     * The model calls this on every setActionBarTitle, even when the title is empty.
     */
    void resetTitleClickEvent(boolean isFollowTitleBarStyle);

    void setMoreMenuDisable(boolean isDisable);

    void setMoreMenuText(String text);

    void hideMoreMenuRedView();
}
