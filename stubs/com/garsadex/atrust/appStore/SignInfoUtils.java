/*
 * Stand-in for the VPN/sandbox SDK (a device-management SDK that no registry serves): reads the signing certificates of an installed package (by name)
 * or of an APK file (by path) and gives each as a lower-case hex digest in the given algorithm.
 */
package com.garsadex.atrust.appStore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;

public final class SignInfoUtils {
    private SignInfoUtils() {
    }

    public static ArrayList<String> getSignInfos(Context context, String packageNameOrPath, String algorithm) {
        ArrayList<String> result = new ArrayList<>();
        if (context == null || packageNameOrPath == null) {
            return result;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = packageNameOrPath.startsWith("/")
                    ? pm.getPackageArchiveInfo(packageNameOrPath, PackageManager.GET_SIGNATURES)
                    : pm.getPackageInfo(packageNameOrPath, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null) {
                return result;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                result.add(hex.toString());
            }
        } catch (Exception e) {
            android.util.Log.w("SignInfoUtils", "getSignInfos failed for " + packageNameOrPath, e);
        }
        return result;
    }
}
