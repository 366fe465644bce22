/*
 * Stand-in for the instant-patch SDK's engine, which no registry serves and which rewrites the app's
 * code at run time. This host loads no patch code: a patch file that passes the app's verifier is
 * still refused with a failure result, and nothing is ever reported as applied.
 */
package com.android.alibaba.ip.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.android.alibaba.ip.common.IPatchVerifier;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.common.PatchResult;

import java.io.File;
import java.io.IOException;

public class InstantPatcher {
    public static final int RES_FAILED = 2;

    private static InstantPatcher instance;
    private static Context sContext;

    private IPatchVerifier patchVerifier;

    private InstantPatcher() {
    }

    public static synchronized InstantPatcher create(Context context) {
        if (instance == null) {
            instance = new InstantPatcher();
        }
        if (context != null && sContext == null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
        return instance;
    }

    /** The app's context, kept from the first create; null before it. */
    static synchronized Context appContext() {
        return sContext;
    }

    /** True when the running app is a debuggable build. */
    public boolean isApkInDebug() {
        Context app = appContext();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setiPatchVerifier(IPatchVerifier verifier) {
        this.patchVerifier = verifier;
    }

    public IPatchVerifier getPatchVerifier() {
        return patchVerifier;
    }

    public PatchResult handlePatches(String patchPath, PatchInfo patchInfo) throws IOException {
        File file = new File(patchPath);
        if (!file.isFile()) {
            throw new IOException("patch file not found: " + patchPath);
        }
        if (patchVerifier != null && !patchVerifier.authenticate(file)) {
            return new PatchResult(RES_FAILED, "patch file failed verification");
        }
        return new PatchResult(RES_FAILED, "instant patching is not available in this host");
    }

    /** Commits a staged patch; this host stages none. */
    public void applyPatch() {
    }

    /** Rolls back every applied patch; this host applies none. */
    public void purge() {
    }

    /** A file the engine keeps for a patch; file is null where the engine has no place for it. */
    public static class FileState {
        public final File file;

        public FileState(File file) {
            this.file = file;
        }
    }
}
