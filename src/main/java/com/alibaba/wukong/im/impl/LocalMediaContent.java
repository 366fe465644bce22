/*
 * Base of the media contents (picture, voice, video) of messages built in this process: the
 * media's URL (a local file until it is uploaded), size, file name and type, the access codes the
 * upload hands out and the extension values.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class LocalMediaContent implements MessageContent.MediaContent {

    protected String url;
    protected final long size;
    protected final String fileName;
    protected String authCode;
    protected String authUrl;
    protected Map<String, String> extension = new HashMap<String, String>();

    protected LocalMediaContent(String url, String fileName, long size, Map<String, String> extension) {
        this.url = url;
        this.fileName = fileName;
        this.size = size;
        if (extension != null) {
            this.extension.putAll(extension);
        }
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public String fileType() {
        int dot = fileName != null ? fileName.lastIndexOf('.') : -1;
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

    @Override
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public String getAuthUrl() {
        return authUrl;
    }

    @Override
    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    @Override
    public Map<String, String> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, String> extension) {
        this.extension = extension == null ? new HashMap<String, String>() : new HashMap<String, String>(extension);
    }

    /** Copies the access codes of this content into a copy of it. */
    protected <T extends LocalMediaContent> T copyAccess(T copy) {
        copy.authCode = authCode;
        copy.authUrl = authUrl;
        return copy;
    }
}
