/*
 * Decodes images at a size that fits the screen: a camera photo's JPEG bytes or an image file
 * (such as the saved screenshot of a floating web page) are sampled down by powers of two until
 * neither side is more than twice the screen's longer side, so large photos do not exhaust
 * memory. Unreadable input gives null.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public final class BitmapMagician {

    private BitmapMagician() {
    }

    public static Bitmap getCompressBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, maxSide(Resources.getSystem().getDisplayMetrics()));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The image file at path, sampled for the given context's screen. */
    public static Bitmap getCompressOption(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxSide(metrics));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int maxSide(DisplayMetrics metrics) {
        int side = Math.max(metrics.widthPixels, metrics.heightPixels);
        return side > 0 ? side * 2 : 4096;
    }

    private static int sampleSize(BitmapFactory.Options bounds, int maxSide) {
        int sample = 1;
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        while (width / sample > maxSide || height / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
