/*
 * Decides whether the device is rooted by trying a series of checks in a fixed order and stopping
 * at the first one that succeeds. The order is: known superuser APK files, a "su" file in common
 * binary directories, actually running su, and finally installed root-manager packages. The file
 * and process checks need no Context. The package check needs appContext to be set beforehand, and
 * it is reached exactly when every earlier check has failed, as on an ordinary unrooted device.
 */
package com.jaltatix.emm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltatix.emm.log.EmmLogUtils;

import java.io.DataOutputStream;
import java.io.File;

public class RootDetector {

    public static final String TAG = RootDetector.class.getSimpleName();

    /**
     * Looked up one by one through PackageManager in isAnyPackageInstalled.
     */
    public static final String[] rootPackages = new String[]{
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.topjohnwu.magisk"
    };

    /**
     * Each entry is a directory ending in '/', and "su" is appended to it, e.g. "/system/xbin/"
     * becomes "/system/xbin/su".
     */
    public static final String[] suBinaryPaths = {
            "/data/local/",
            "/data/local/bin/",
            "/data/local/xbin/",
            "/sbin/",
            "/su/bin/",
            "/system/bin/",
            "/system/bin/.ext/",
            "/system/bin/failsafe/",
            "/system/sd/xbin/",
            "/system/usr/we-need-root/",
            "/system/xbin/",
            "/cache/",
            "/data/",
            "/dev/"

    };

    /**
     * Must be assigned before isDeviceRooted can reach the package check, otherwise
     * isAnyPackageInstalled throws.
     */
    public static Context appContext;

    /**
     * 判断系统是否已root
     */
    public static boolean isDeviceRooted() {

        boolean rootMagiskExist = false;
        // Any exception while probing the files is swallowed and treated as not found.
        try {
            File fileMagisk = new File("/system/app/Superuser.apk");
            File filMagisk2 = new File("/system/app/SuperSU/SuperSU.apk");
            File filMagisk3 = new File("/system/app/SuperSU.apk");
            if (fileMagisk.exists() || filMagisk2.exists() || filMagisk3.exists()) {
                rootMagiskExist = true;
                EmmLogUtils.i(TAG, "/system/app/Superuser.apk exist");
            }
        } catch (Exception e) {
        }
        if (rootMagiskExist) {
            return true;
        }


        boolean suFileExist = false;
        try {
            // Stops at the first directory that holds a su file.
            for (String pathDir : suBinaryPaths) {
                File file = new File(pathDir + "su");
                if (file.exists()) {
                    EmmLogUtils.i(TAG, "find su in : " + pathDir);
                    suFileExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (suFileExist) {
            return true;
        }
        // Only tried when no su file was found, since it starts a real process.
        if (canExecuteSu()) {
            return true;
        }

        if (isAnyPackageInstalled(rootPackages)) {
            return true;
        }

        return false;
    }

    public static boolean isAnyPackageInstalled(String[] packages) {
        if (appContext == null) {
            // Thrown on purpose instead of failing later inside getPackageManager.
            throw new NullPointerException("RootDetector's mContext is null ,init() is mast ");
        }
        PackageManager packageManager = appContext.getPackageManager();
        boolean hasPackage = false;
        // Keeps checking the remaining names even after a hit; NameNotFoundException means that
        // package is not installed and is ignored.
        for (String packageName : packages) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    hasPackage = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return hasPackage;
    }

    /**
     * Static and synchronized, so only one su probe runs at a time across all threads.
     */
    public static synchronized boolean canExecuteSu() {
        String cmd = "su";
        DataOutputStream stream = null;
        Process process = null;
        try {
            EmmLogUtils.i("RootDetectorTool", "to exec su");
            // If no su binary can be started, exec throws, and the catch below turns that into
            // false.
            process = Runtime.getRuntime().exec(cmd);
            stream = new DataOutputStream(process.getOutputStream());
            // Writing "exit" makes the shell end, so the waitFor below can return instead of
            // blocking on an open shell.
            stream.writeBytes("exit\n");
            stream.flush();
            int exitValue = process.waitFor();
            EmmLogUtils.i("RootDetectorTool", "exitValue=" + exitValue);
            // Exit code 0 means su started and exited normally; any other code counts as not
            // rooted.
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            EmmLogUtils.i("RootDetectorTool", "Unexpected error - Here is what I know: "
                    + e.getMessage());

            return false;
        } finally {
            // Runs on every path, including both early returns, so the stream is closed and the
            // child process destroyed.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }
}
