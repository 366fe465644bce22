/*
 * Demuxer node of the video SDK's media graph (outside code, written from its callers): opens the
 * source with Android's MediaExtractor and answers the format of each of its tracks; seeking moves
 * the extractor. Reading and sending samples downstream is the SDK's engine and is not done here.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaPipelineSupport;

import java.io.IOException;

public class DefaultMediaExtractor implements MediaNode {

    private MediaExtractor extractor;
    private SeekingTimeEditor timeEditor;

    public DefaultMediaExtractor(MediaNodeHost host, Looper looper) {
    }

    public void configure(String path) throws IOException {
        MediaExtractor e = new MediaExtractor();
        try {
            e.setDataSource(path);
        } catch (IOException ex) {
            e.release();
            throw ex;
        }
        extractor = e;
    }

    public void setTimeEditor(SeekingTimeEditor timeEditor) {
        this.timeEditor = timeEditor;
    }

    /**
     * @return the format of track i, or null past the last track (or before configure)
     */
    public MediaFormat getOutputFormat(int i) {
        if (null == extractor || i < 0 || i >= extractor.getTrackCount()) {
            return null;
        }
        return extractor.getTrackFormat(i);
    }

    @Override
    public int sendCommand(int rail, int command, int param) {
        if (MediaPipelineSupport.COMMAND_SEEK != command || null == extractor) {
            return -1;
        }
        long timeUs = param * 1000L;
        if (null != timeEditor) {
            timeUs = timeEditor.getSourceTime(timeUs);
        }
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        return 0;
    }

    @Override
    public void close() {
        if (null != extractor) {
            extractor.release();
            extractor = null;
        }
    }
}
