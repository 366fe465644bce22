/*
 * One HTTP answer for a web resource: status, headers (one value per name) and body, with the
 * header fields the cache keeps looked up without regard to letter case.
 */
package com.alibaba.lightapp.runtime.net;

import java.util.Map;

public class HydroResponse {
    public int statusCode;
    public Map<String, String> headers;
    public byte[] data;

    public long getContentLength() {
        return data == null ? 0 : data.length;
    }

    public String getContentEncoding() {
        return header("Content-Encoding");
    }

    public String getContentType() {
        return header("Content-Type");
    }

    public String getETag() {
        return header("ETag");
    }

    public String getLastModified() {
        return header("Last-Modified");
    }

    public String header(String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}
