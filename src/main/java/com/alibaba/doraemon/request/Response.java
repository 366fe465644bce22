/*
 * The outcome of a request: success or not, status code, headers, body and an error text.
 */
package com.alibaba.doraemon.request;

import java.util.Map;

public interface Response {
    boolean isSuccess();

    Response clone();

    int getStatusCode();

    long dataLength();

    String getErrorDescription();

    Map<String, String> getResponseHeaders();

    String getResponseHeader(String headerName);

    RequestInputStream getResponseBody();
}
