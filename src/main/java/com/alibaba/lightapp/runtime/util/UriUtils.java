/*
 * Small static helpers for URIs: copying query parameters into a Bundle, turning a media id into
 * an HTTP URL when it is one, and cutting the query off a URL.
 */
package com.alibaba.lightapp.runtime.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Iterator;
import java.util.Set;

import taurus.StringUtils2;

public class UriUtils {
    private static final String TAG = "UriUtils";

    /**
     * Always returns a Bundle; a null or opaque URI makes the lookup throw, which is logged and
     * yields the parameters copied so far.
     */
    public static Bundle parseBundleFromUri(Uri uri) {
        Bundle params = new Bundle();
        try {
            Set<String> queryParamKeys = uri.getQueryParameterNames();
            if (queryParamKeys != null) {
                Iterator<String> iterator = queryParamKeys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Empty parameter names are skipped; for repeated names getQueryParameter
                    // gives the first value.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    params.putString(key, uri.getQueryParameter(key));
                }

            }
        } catch (Exception e) {
            RuntimeTrace.trace("JsApi", "", TAG, StringUtils2.concat(new String[]{"parseBundleFromUri failed: ", e.getMessage()}));
        }

        return params;
    }

    public static String mediaIdtoUrl(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return mediaId;
        }
        // Non-media-id strings pass through; if conversion throws, the original string is
        // returned.
        if (MediaIdManager.isMediaIdUri(mediaId)) {
            try {
                mediaId = MediaIdManager.transferToHttpUrl(mediaId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaId;
    }

    /**
     * 把url中？后面的参数去掉。
     */
    public static String getPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Example: "a/b?x=1#f" becomes "a/b", while a URL with no "?" keeps any "#" fragment.
        int paramStartIndex = url.indexOf("?");
        if (paramStartIndex >= 0) {
            return url.substring(0, paramStartIndex);
        } else {
            return url;
        }
    }
}
