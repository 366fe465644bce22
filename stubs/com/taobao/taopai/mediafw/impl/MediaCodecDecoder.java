/*
 * Decoder node of the video SDK's media graph (outside code, written from its callers): owns a
 * configured MediaCodec. Running the codec is the SDK's engine and is not done here, so the output
 * format stays unknown (null) and the graph after the decoder is never completed.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

public class MediaCodecDecoder implements MediaNode {

    private final MediaCodecContext codecContext;

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, boolean surfaceOutput) {
        this.codecContext = codecContext;
    }

    /**
     * @return the format the codec reported for its output; null, as the codec is not run here
     */
    public MediaFormat getOutputFormat() {
        return null;
    }

    @Override
    public int sendCommand(int rail, int command, int param) {
        return -1;
    }

    @Override
    public void close() {
        codecContext.getCodec().release();
    }
}
