/*
 * Stand-in for the instant-patch engine's file keeper (served by no registry): where the engine
 * stages the code of a patch version, in the runtime's patch folder.
 */
package com.android.alibaba.ip.server;

import android.content.Context;

import com.android.alibaba.ip.runtime.Paths;

import java.io.File;

public final class FileManager {

    private FileManager() {
    }

    /**
     * The staged code file of a patch version; with create the patch folder is made first. The
     * state holds no file before the engine was created with the app's context.
     */
    public static InstantPatcher.FileState getTempDexFile(long patchVersion, boolean create) {
        Context context = InstantPatcher.appContext();
        if (context == null) {
            return new InstantPatcher.FileState(null);
        }
        File dir = new File(Paths.getDataDirectory(context));
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return new InstantPatcher.FileState(new File(dir, "patch-" + patchVersion + ".dex"));
    }
}
