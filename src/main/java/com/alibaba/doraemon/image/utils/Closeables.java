/*
 * Closes readers and streams at the end of a read without letting a failure to close replace the
 * result, as taurus.IoUtils.closeQuietly does (this is the name the image utilities' callers use).
 */
package com.alibaba.doraemon.image.utils;

import java.io.Closeable;

import taurus.IoUtils;

public final class Closeables {

    private Closeables() {
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
