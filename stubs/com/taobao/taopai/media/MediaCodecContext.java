/*
 * A configured MediaCodec with the format it was configured for (outside code of the video SDK,
 * written from its callers), as handed to a decoder node.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

public class MediaCodecContext {
    private final MediaCodec codec;
    private final MediaFormat format;

    public MediaCodecContext(MediaCodec codec, MediaFormat format) {
        this.codec = codec;
        this.format = format;
    }

    public MediaCodec getCodec() {
        return codec;
    }
}
