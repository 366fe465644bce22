/*
 * Consumer side of a sample hand-over of the video SDK's media framework (outside code, written from
 * its callers): consumeSample lets the reader fill the consumer's buffer and answers the amount
 * taken.
 */
package com.taobao.taopai.mediafw;

public interface TypedConsumerPort<T> {
    int consumeSample(TypedReader<T> reader);
}
