/*
 * Stand-in for the VPN/sandbox SDK's file-encryption manager (com.garsadex.sdk, a device-management
 * SDK that no registry serves): keeps the descriptors of opened files that are to be read as
 * encrypted, and tells whether a package is installed. The native encryption engine is absent, so
 * no file is encrypted by it (nativeIsRemoteFileEncrypted answers false) and domain files, which
 * the engine would manage, are off.
 */
package com.garsadex.sdk.sandbox.business.file.jni;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garsadex.sdk.sandbox.SandboxManager;

import java.io.FileDescriptor;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CryptoFilesManager {

    private static final CryptoFilesManager INSTANCE = new CryptoFilesManager();

    /** Weak, so a descriptor that is closed and dropped leaves the set. */
    private final Set<FileDescriptor> remoteDescriptors =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<FileDescriptor, Boolean>()));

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

    public void addRemoteDescriptor(FileDescriptor fileDescriptor) {
        if (fileDescriptor != null) {
            remoteDescriptors.add(fileDescriptor);
        }
    }
}
