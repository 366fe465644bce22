/*
 * What a node of the video SDK's media graph reports to its pipeline (outside code, written from its
 * callers): its progress in seconds and its completion; the pipeline passes both on to its client.
 */
package com.taobao.taopai.mediafw;

public interface MediaNodeHost {
    void notifyProgress(float progress);

    void notifyComplete();
}
