/*
 * Link node of the video SDK's media graph between a decoder and an output, for decoded byte-buffer
 * samples (outside code, written from its callers).
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNodeHost;

import java.nio.ByteBuffer;

public class ByteBufferSampleLink extends UseBufferSampleQueue<ByteBuffer> {

    public ByteBufferSampleLink(MediaNodeHost host) {
        super(host);
    }
}
