/*
 * Video content of a message built in this process (content type 103): a video file, its length
 * in milliseconds, frame size and bit rate read from the local file when there is one, and the
 * cover picture set once it is known.
 */
package com.alibaba.wukong.im.impl;

import android.media.MediaMetadataRetriever;

import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.util.Map;

public class LocalVideoContent extends LocalMediaContent implements MessageContent.VideoContent {

    public static final int TYPE_VIDEO = 103;

    private final long duration;
    private final int width;
    private final int height;
    private final long bitrate;
    private String picUrl;
    private String picMimeType;
    private String picAuthCode;
    private String picAuthUrl;

    public LocalVideoContent(String url, String fileName, long size, long duration, int width, int height,
                             long bitrate, Map<String, String> extension) {
        super(url, fileName, size, extension);
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    /** The video of a local file: its name, size, length, frame size and bit rate. */
    public static LocalVideoContent fromFile(File file) {
        long duration = 0;
        int width = 0;
        int height = 0;
        long bitrate = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            duration = toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            bitrate = toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            // not a readable video: its length and size stay unknown (0)
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
        return new LocalVideoContent(file.getAbsolutePath(), file.getName(), file.length(), duration, width, height,
                bitrate, null);
    }

    private static long toLong(String value) {
        try {
            return value != null ? Long.parseLong(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int type() {
        return TYPE_VIDEO;
    }

    @Override
    public MessageContent cloneContent() {
        LocalVideoContent copy = copyAccess(new LocalVideoContent(url, fileName, size, duration, width, height,
                bitrate, extension));
        copy.picUrl = picUrl;
        copy.picMimeType = picMimeType;
        copy.picAuthCode = picAuthCode;
        copy.picAuthUrl = picAuthUrl;
        return copy;
    }

    @Override
    public long duration() {
        return duration;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String picUrl() {
        return picUrl;
    }

    @Override
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /** No cover picture is made here: its size is unknown (0) until the upload sets a cover URL. */
    @Override
    public int getPicWidth() {
        return 0;
    }

    @Override
    public int getPicHeight() {
        return 0;
    }

    @Override
    public void setPicMimeType(String mimeType) {
        this.picMimeType = mimeType;
    }

    @Override
    public long bitrate() {
        return bitrate;
    }

    @Override
    public String getPicAuthCode() {
        return picAuthCode;
    }

    @Override
    public void setPicAuthCode(String authCode) {
        this.picAuthCode = authCode;
    }

    @Override
    public String getPicAuthUrl() {
        return picAuthUrl;
    }

    @Override
    public void setPicAuthUrl(String picAuthUrl) {
        this.picAuthUrl = picAuthUrl;
    }
}
