/*
 * Makes the encoders of the video SDK's transcoder (outside code, written from its callers): a
 * MediaCodec encoder for the given output format.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

public interface EncoderFactory {
    MediaCodec createEncoder(MediaFormat format) throws IOException;
}
