/*
 * Adds the mutability flag that Android 12 requires on every PendingIntent: FLAG_MUTABLE when the
 * intent must stay fillable, else FLAG_IMMUTABLE.
 */
package com.alibaba.doraemon.utils;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentUtils {

    private PendingIntentUtils() {
    }

    public static int addMutableFlags(int flags, boolean mutable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return flags | (mutable ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_IMMUTABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mutable) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
