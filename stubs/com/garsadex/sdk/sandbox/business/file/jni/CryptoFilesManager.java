/*
 * Stand-in for the VPN/sandbox SDK's file-encryption manager (com.garsadex.sdk, a device-management
 * SDK that no registry serves): is told the descriptors of opened files that are to be read as
 * encrypted, and tells whether a package is installed. The native encryption engine, which would
 * keep those descriptors, is absent, so they are not kept, no file is encrypted by it
 * (nativeIsRemoteFileEncrypted answers false) and domain files, which the engine would manage, are
 * off.
 */
package com.garsadex.sdk.sandbox.business.file.jni;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garsadex.sdk.sandbox.SandboxManager;

import java.io.FileDescriptor;

public final class CryptoFilesManager {

    private static final CryptoFilesManager INSTANCE = new CryptoFilesManager();

    private CryptoFilesManager() {
    }

    public static CryptoFilesManager getInstance() {
        return INSTANCE;
    }

    public static boolean checkPackageInstalled(String packageName) {
        Context context = SandboxManager.getContext();
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the file behind the descriptor is encrypted by the engine: without it, none is. */
    public static boolean nativeIsRemoteFileEncrypted(FileDescriptor fileDescriptor, boolean expected) {
        return false;
    }

    public boolean isEnableDomainFile() {
        return false;
    }

    /** Only the absent engine would read the descriptors back, so none is kept. */
    public void addRemoteDescriptor(FileDescriptor fileDescriptor) {
    }
}
