/*
 * Link content of a message built in this process (content type 102): the page URL, its title,
 * summary text, cover picture and the extension values sent with the link.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class LocalLinkedContent implements MessageContent.LinkedContent {

    public static final int TYPE_LINK = 102;

    private final String url;
    private final String title;
    private final String text;
    private final String picUrl;
    private Map<String, String> extension = new HashMap<String, String>();

    public LocalLinkedContent(String url, String title, String text, String picUrl, Map<String, String> extension) {
        this.url = url;
        this.title = title;
        this.text = text;
        this.picUrl = picUrl;
        if (extension != null) {
            this.extension.putAll(extension);
        }
    }

    @Override
    public int type() {
        return TYPE_LINK;
    }

    @Override
    public MessageContent cloneContent() {
        return new LocalLinkedContent(url, title, text, picUrl, extension);
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public String picUrl() {
        return picUrl;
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
