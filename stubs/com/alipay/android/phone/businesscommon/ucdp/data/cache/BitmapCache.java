/*
 * Stand-in for BitmapCache of the Alipay UCDP (ad-space) SDK (outside code that no registry serves),
 * written from its callers: localPaths maps an image url to the file it was downloaded to, and
 * decodeBitmap reads such a file into a Bitmap (null when it can't be decoded).
 */
package com.alipay.android.phone.businesscommon.ucdp.data.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapCache {
    public static final Map<String, String> localPaths = new ConcurrentHashMap<>();

    public static Bitmap decodeBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
