/*
 * Stand-in for the instant-patch runtime's file helpers (served by no registry): the MD5 of a file
 * as lower-case hex, as the app's own Md5Util2 computes it for downloaded patches.
 */
package com.android.alibaba.ip.utils;

import java.io.File;

import taurus.Md5Util2;

public final class FileUtils {

    private FileUtils() {
    }

    /** Null when the file can't be read. */
    public static String getMD5(File file) {
        return Md5Util2.computeMd5(file);
    }
}
