/*
 * Closes readers and streams at the end of a read without letting a failure to close replace the
 * result: the error is logged and dropped, and a null is skipped.
 */
package com.alibaba.doraemon.image.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    private static final String TAG = "Closeables";

    private Closeables() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed: " + e.getMessage());
        }
    }
}
