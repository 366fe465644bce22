/*
 * The heading of a share panel: its title, the line under it and the icon (a drawable resource id)
 * shown beside them.
 */
package com.alibaba.dingtalk.sharebase.model;

public class ShareTitleInfoModel {
    public String title;
    public String subTitle;
    public int icon;
}
