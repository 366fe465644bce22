/*
 * Voice content of a message built in this process (content type 3): an audio file and its
 * length in milliseconds, read from the local file when there is one.
 */
package com.alibaba.wukong.im.impl;

import android.media.MediaMetadataRetriever;

import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.util.Map;

public class LocalAudioContent extends LocalMediaContent implements MessageContent.AudioContent {

    public static final int TYPE_AUDIO = 3;

    private final long duration;

    public LocalAudioContent(String url, String fileName, long size, long duration, Map<String, String> extension) {
        super(url, fileName, size, extension);
        this.duration = duration;
    }

    /** The voice of a local audio file: its name, size and length. */
    public static LocalAudioContent fromFile(File file) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value != null ? Long.parseLong(value) : 0;
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
        return new LocalAudioContent(file.getAbsolutePath(), file.getName(), file.length(), duration, null);
    }

    @Override
    public int type() {
        return TYPE_AUDIO;
    }

    @Override
    public MessageContent cloneContent() {
        return copyAccess(new LocalAudioContent(url, fileName, size, duration, extension));
    }

    @Override
    public long duration() {
        return duration;
    }
}
