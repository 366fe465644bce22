/*
 * The video SDK's media pipeline error (outside code, written from its callers): what a pipeline
 * reports to its client's onError when a node fails, with the cause.
 */
package com.taobao.taopai.mediafw;

public class MediaPipelineException extends Exception {

    public MediaPipelineException(String message, Throwable cause) {
        super(message, cause);
    }
}
