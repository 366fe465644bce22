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

    private final MediaNodeHost host;
    private final Looper looper;
    private final MediaCodecContext codecContext;
    private final boolean surfaceOutput;
    private MediaFormat outputFormat;

    public MediaCodecDecoder(MediaNodeHost host, Looper looper, MediaCodecContext codecContext, boolean surfaceOutput) {
        this.host = host;
        this.looper = looper;
        this.codecContext = codecContext;
        this.surfaceOutput = surfaceOutput;
    }

    /**
     * @return the format the codec reported for its output, or null before it has decoded
     */
    public MediaFormat getOutputFormat() {
        return outputFormat;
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
