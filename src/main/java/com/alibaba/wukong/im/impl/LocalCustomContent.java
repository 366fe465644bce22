/*
 * Custom content of a message built in this process: its custom and content types, a URL, a
 * size and the extension values that carry the card's data.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.HashMap;
import java.util.Map;

public class LocalCustomContent extends CustomContentImpl {

    private final int customType;
    private final int contentType;
    private final String url;
    private final long size;
    private String title;
    private String text;
    private Map<String, String> extension = new HashMap<String, String>();

    public LocalCustomContent(int customType, int contentType, String url, long size, Map<String, String> extension) {
        this.customType = customType;
        this.contentType = contentType;
        this.url = url;
        this.size = size;
        if (extension != null) {
            this.extension.putAll(extension);
        }
    }

    @Override
    public int type() {
        return contentType;
    }

    @Override
    public MessageContent cloneContent() {
        LocalCustomContent copy = new LocalCustomContent(customType, contentType, url, size, extension);
        copy.title = title;
        copy.text = text;
        return copy;
    }

    @Override
    public int customType() {
        return customType;
    }

    @Override
    public String title() {
        return title != null ? title : extension.get("title");
    }

    @Override
    public String text() {
        return text != null ? text : extension.get("text");
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String getAuthCode() {
        return extension.get("authCode");
    }

    @Override
    public Map<String, String> extension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, String> extension) {
        this.extension = extension == null ? new HashMap<String, String>() : new HashMap<String, String>(extension);
    }
}
