/*
 * Stand-in for BitmapCache of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.cache;

import java.io.File;
import java.util.List;

public class BitmapCache {
    public static List localPaths;

    public static Object decodeBitmap(File file) {
        return null;
    }
}
