/*
 * Stand-in for the instant-patch runtime's file layout (served by no registry): the folder under
 * the app's data directory where patch files are kept, found from the app's context or, on the
 * device's fixed layout, from its package name.
 */
package com.android.alibaba.ip.runtime;

import android.content.Context;

import java.io.File;

public final class Paths {

    private static final String PATCH_FOLDER = "instant-patch";

    private Paths() {
    }

    public static String getDataDirectory(Context context) {
        return new File(context.getFilesDir(), PATCH_FOLDER).getPath();
    }

    public static String getDataDirectory(String packageName) {
        return "/data/data/" + packageName + "/files/" + PATCH_FOLDER;
    }
}
