/*
 * Whether pictures must be saved through MediaStore instead of plain files: on Android 10 and
 * later when the app targets API 30 or later (scoped storage).
 */
package com.alibaba.doraemon.image.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.doraemon.Doraemon;

public final class MediaStoreUtils {

    private MediaStoreUtils() {
    }

    public static boolean isNeedCompatTarget30() {
        Context context = Doraemon.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
    }
}
