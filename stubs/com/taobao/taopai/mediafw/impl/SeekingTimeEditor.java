/*
 * Time editor of the video SDK's demuxer (outside code, written from its callers): maps the time of
 * the output to the time in the source that is to be read there.
 */
package com.taobao.taopai.mediafw.impl;

public interface SeekingTimeEditor {
    long getSourceTime(long outputTimeUs);
}
