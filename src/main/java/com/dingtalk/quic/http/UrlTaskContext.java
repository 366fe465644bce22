/*
 * Carries per-request options for a native HTTP query and defines the callback and response shapes
 * that report its outcome.
 */
package com.dingtalk.quic.http;

import com.dingtalk.gaea.base.ErrorResult;

import java.util.HashMap;

public class UrlTaskContext {

    public interface ResponseCallback {
        void onSuccess(UrlTaskResponse response);

        void onFailure(ErrorResult errorResult);
    }

    public static class UrlTaskResponse {
        public String url;
        public HashMap<String, String> headers;
        public int statusCode;
        public byte[] body;
    }

    public enum ChannelType {
        kMultiChannelDefault(0),
        kMultiChannelCellularOnly(1);

        public int value;

        ChannelType(int value) {
            this.value = value;
        }
    }

    /**
     * Defaults to 10000 ms, that is 10 seconds, over the cellular-only channel unless the caller
     * changes these public fields.
     */
    public long timeoutMs = 10000;
    public ChannelType channelType = ChannelType.kMultiChannelCellularOnly;
}
