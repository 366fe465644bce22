/*
 * Helpers of business preloading for a mini app's start: the app's start query ("a=1&b=2") as the
 * JSON object a preload result carries back to the page ({"a":"1","b":"2"}).
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload;

import com.alibaba.fastjson.JSONObject;

import taurus.UriQueryParser;

public class PreloadUtils {

    private PreloadUtils() {
    }

    /** The url-decoded pairs of query; empty for a null or empty query. */
    public static JSONObject query2Json(String query) {
        return new JSONObject(UriQueryParser.parseQuery(query, true));
    }
}
