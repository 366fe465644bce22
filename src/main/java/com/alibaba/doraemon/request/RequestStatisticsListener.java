/*
 * Told the timings of a finished request (for statistics): its URL, status and duration.
 */
package com.alibaba.doraemon.request;

public interface RequestStatisticsListener {
    void onRequestStatistics(Request request, int statusCode, long durationMillis);
}
