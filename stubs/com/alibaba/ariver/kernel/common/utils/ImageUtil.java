/*
 * Stand-in for ImageUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;
import android.app.Activity;
import android.graphics.Bitmap;

public class ImageUtil {
    public static boolean isBase64Url(String url) {
        return url != null && url.startsWith("data:") && url.contains(";base64,");
    }

    public static String getImageTempDir(Activity activity) {
        File dir = new File(activity.getCacheDir(), "image_temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The base64 payload of a data URL (the part after "base64,"). */
    public static String base64Deal(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("base64,");
        return index >= 0 ? url.substring(index + "base64,".length()) : url;
    }

    public static java.io.InputStream base64ToInputStream(String url) {
        try {
            return new java.io.ByteArrayInputStream(android.util.Base64.decode(base64Deal(url), android.util.Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap base64ToBitmap(String url) {
        try {
            byte[] bytes = android.util.Base64.decode(base64Deal(url), android.util.Base64.DEFAULT);
            return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
