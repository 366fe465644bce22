/*
 * FFmpeg value helpers of the video SDK (outside code, written from its callers): the FFmpeg sample
 * format of an Android PCM encoding, and FFmpeg's default channel layout for a channel count.
 */
package com.taobao.taopai.media.ff;

import android.media.AudioFormat;

public final class AVSupport {
    // AVSampleFormat values
    private static final int AV_SAMPLE_FMT_NONE = -1;
    private static final int AV_SAMPLE_FMT_U8 = 0;
    private static final int AV_SAMPLE_FMT_S16 = 1;
    private static final int AV_SAMPLE_FMT_S32 = 2;
    private static final int AV_SAMPLE_FMT_FLT = 3;

    // AV_CH_* speaker bits
    private static final long FL = 0x1L;
    private static final long FR = 0x2L;
    private static final long FC = 0x4L;
    private static final long LFE = 0x8L;
    private static final long BL = 0x10L;
    private static final long BR = 0x20L;
    private static final long BC = 0x100L;
    private static final long SL = 0x200L;
    private static final long SR = 0x400L;

    private AVSupport() {
    }

    public static int fromAndroidSampleFormat(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return AV_SAMPLE_FMT_U8;
            case AudioFormat.ENCODING_PCM_16BIT:
                return AV_SAMPLE_FMT_S16;
            case AudioFormat.ENCODING_PCM_32BIT:
                return AV_SAMPLE_FMT_S32;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return AV_SAMPLE_FMT_FLT;
            default:
                return AV_SAMPLE_FMT_NONE;
        }
    }

    /** As av_get_default_channel_layout: 0 for a count FFmpeg has no default layout for. */
    public static long getDefaultChannelLayout(int channels) {
        switch (channels) {
            case 1:
                return FC;
            case 2:
                return FL | FR;
            case 3:
                return FL | FR | FC;
            case 4:
                return FL | FR | FC | BC;
            case 5:
                return FL | FR | FC | SL | SR;
            case 6:
                return FL | FR | FC | LFE | SL | SR;
            case 7:
                return FL | FR | FC | LFE | BC | SL | SR;
            case 8:
                return FL | FR | FC | LFE | BL | BR | SL | SR;
            default:
                return 0L;
        }
    }
}
