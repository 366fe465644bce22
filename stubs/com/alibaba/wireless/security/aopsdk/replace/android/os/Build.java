/*
 * Stand-in for the maker's privacy AOP SDK: android.os.Build with its privacy-relevant getters
 * (model, serial, release) run through AopManager, so the app's hooks can answer them.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.os;

import com.alibaba.wireless.security.aopsdk.AopManager;

public class Build extends android.os.Build {

    public static String getMODEL() {
        return AopManager.getInstance().invokeUnchecked("android.os.Build.getMODEL", null, null,
                () -> android.os.Build.MODEL);
    }

    @SuppressWarnings("deprecation")
    public static String getSERIAL() {
        return AopManager.getInstance().invokeUnchecked("android.os.Build.getSERIAL", null, null,
                () -> android.os.Build.SERIAL);
    }

    public static class VERSION extends android.os.Build.VERSION {

        public static String getRELEASE() {
            return AopManager.getInstance().invokeUnchecked("android.os.Build$VERSION.getRELEASE", null, null,
                    () -> android.os.Build.VERSION.RELEASE);
        }
    }
}
