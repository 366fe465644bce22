/*
 * Told when a request is cancelled.
 */
package com.alibaba.doraemon.request;

public interface RequestCancelListener {
    void onRequestCanceled(Request request);
}
