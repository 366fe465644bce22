/*
 * How one share target (a chat app, the system share sheet, copy...) shows in the share panel:
 * its key, title and icon.
 */
package com.alibaba.laiwang.tide.share.business;

public class ShareUnitInfo {

    private String shareKey;
    private String title;
    private int icon;

    public ShareUnitInfo(String shareKey, String title, int icon) {
        this.shareKey = shareKey;
        this.title = title;
        this.icon = icon;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
