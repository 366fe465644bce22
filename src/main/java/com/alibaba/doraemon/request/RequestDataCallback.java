/*
 * Hears how a data load ends (the stream of its body, or an error code and message) and how far
 * it has come, as LWPDataFetcher reports it.
 */
package com.alibaba.doraemon.request;

import java.io.InputStream;

public interface RequestDataCallback {

    void onLoadFailed(String errCode, String errMsg);

    void onLoadSuccess(InputStream result);

    void onLoadProgress(long max, long current);
}
