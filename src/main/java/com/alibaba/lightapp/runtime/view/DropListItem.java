/*
 * One row of the title drop-down list of a runtime page: its id, icon (url, icon id, media id or
 * icon font name), title, badge or red dot, and whether it is the checked row. A tapped row goes
 * back to the page as the navigation item it came from.
 */
package com.alibaba.lightapp.runtime.view;

import com.alibaba.lightapp.runtime.plugin.biz.Navigation;

public class DropListItem {
    public String id;
    public String iconUrl;
    public String iconId;
    public String iconMediaId;
    public String iconName;
    public String title;
    public boolean checked;
    public boolean redDot;
    public String badge;

    public Navigation.ItemModel convert2NavigationModel() {
        Navigation.ItemModel item = new Navigation.ItemModel();
        item.setId(id)
                .setUrl(iconUrl)
                .setIconId(iconId)
                .setMediaId(iconMediaId)
                .setIconName(iconName)
                .setText(title)
                .setBadgeJustRedDot(redDot)
                .setBadge(badge);
        item.setChecked(checked);
        return item;
    }
}
