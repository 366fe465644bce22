/*
 * What is shared: a type, title, text content, link and picture, the target's share key, and
 * extension values for the target.
 */
package com.alibaba.laiwang.tide.share.business;

import java.io.Serializable;
import java.util.Map;

public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int shareType;
    private String shareKey;
    private String title;
    private String content;
    private String linkUrl;
    private String pictureUrl;
    private Map<String, String> extention;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Map<String, String> getExtention() {
        return extention;
    }

    public void setExtention(Map<String, String> extention) {
        this.extention = extention;
    }
}
