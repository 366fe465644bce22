/*
 * Reader side of a sample hand-over of the video SDK's media framework (outside code, written from
 * its callers): readSample fills the given buffer with one sample and answers how much it wrote
 * (0 or less when there was none).
 */
package com.taobao.taopai.mediafw;

public interface TypedReader<T> {
    int readSample(T buffer);
}
