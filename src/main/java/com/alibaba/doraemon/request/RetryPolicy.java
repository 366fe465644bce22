/*
 * How long a request may take and how often it is retried after a failure.
 */
package com.alibaba.doraemon.request;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getRetryCount();
}
