/*
 * A network task that sends one HTTP request (method, url, headers, body) and hands the status
 * code, response headers and raw body to the listener.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import java.util.Map;

public abstract class HttpRequest extends NetworkTask<HttpRequest, HttpRequest.Result> {

    protected String mMethod = "GET";
    protected byte[] mReqData;

    public HttpRequest setMethod(String method) {
        mMethod = method;
        return this;
    }

    public HttpRequest setReqData(byte[] reqData) {
        mReqData = reqData;
        return this;
    }

    public static class Result {
        public int statusCode;
        public Map<String, String> headers;
        public byte[] data;
    }
}
