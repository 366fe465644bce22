/*
 * Helpers of the runtime's web resource stack: reading a stream into bytes, the suffix and MIME
 * type of a url, a url without query and fragment (how requests are tracked), the debug log of the
 * stack, and the verdict on a page url checked by the server.
 */
package com.alibaba.lightapp.runtime.net;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.lightapp.runtime.idl.model.UrlIdentifyModel;
import com.alibaba.lightapp.runtime.util.RTLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class Utils {
    private static final String TAG = "Hydro";
    private static final String DEFAULT_MIME_TYPE = "text/html";

    /**
     * All bytes of the stream, or null when there is no stream or it cannot be read.
     */
    public static byte[] readStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            RTLog.d(TAG, "readStream fail", e.getMessage());
            return null;
        }
    }

    /**
     * The lower-case extension of the url's last path segment ("js" for ".../a.min.js?v=1"), or ""
     * when it has none.
     */
    public static String getSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * The MIME type of the url by its suffix; a url without a known suffix is a page (text/html).
     */
    public static String getMimeTypeByUrl(String url) {
        String suffix = getSuffix(url);
        if ("js".equals(suffix)) {
            return "application/javascript";
        }
        if ("css".equals(suffix)) {
            return "text/css";
        }
        String mimeType = TextUtils.isEmpty(suffix) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return TextUtils.isEmpty(mimeType) ? DEFAULT_MIME_TYPE : mimeType;
    }

    /**
     * The url without its query and fragment.
     */
    public static String simplifyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    public static void d(String tag, String msg) {
        RTLog.d(TAG, tag, msg);
    }

    /**
     * A checked page is forbidden when the server gave a verdict other than normal (NORMAL, or
     * POST_SRC for a page whose source is posted) and its host is not one of the normal hosts.
     * Without a verdict nothing is forbidden.
     */
    public static boolean isForbiddenLink(UrlIdentifyModel model, List<String> normalHosts, String host) {
        if (model == null || TextUtils.isEmpty(model.result)) {
            return false;
        }
        if (host != null && normalHosts != null && normalHosts.contains(host)) {
            return false;
        }
        return !"NORMAL".equalsIgnoreCase(model.result) && !"POST_SRC".equals(model.result);
    }
}
