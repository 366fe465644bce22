/*
 * Told when a request starts, as its data arrives, and when it finishes with its response.
 */
package com.alibaba.doraemon.request;

public interface ResponseReceiver {
    default void onRequestStarted(Request request) {
    }

    void onRequestFinsh(Request request, Response response);

    default void onProgressChange(Request request, long current, long total) {
    }
}
