/*
 * Builds the HTTP request that a mini-app service call sends, from its URL and method name
 * ("GET", "POST", "PUT", "DELETE", "HEAD"; any other name, or none, is sent as GET).
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

public class MiniAppRequestUtil {

    public static HttpUriRequest getRequest(String url, String method) {
        String name = method == null ? "GET" : method.toUpperCase(java.util.Locale.ROOT);
        switch (name) {
            case "POST":
                return new HttpPost(url);
            case "PUT":
                return new HttpPut(url);
            case "DELETE":
                return new HttpDelete(url);
            case "HEAD":
                return new HttpHead(url);
            default:
                return new HttpGet(url);
        }
    }
}
