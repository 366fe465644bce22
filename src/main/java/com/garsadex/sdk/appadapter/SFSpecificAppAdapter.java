/*
 * Recognizes particular host apps so that other SDK code can apply per-app behavior. Most checks
 * read the running package from JniTool.getPackageName and compare it exactly against a fixed
 * one-entry array through matchPackage and matchString, logging the name and any match.
 * isSpecificApp instead takes a package name and then confirms it against the running package. Two
 * checks look for marker substrings in injectFolderName, which stays null until
 * setInjectFolderName is called. The remaining getters return fixed package or activity names.
 */
package com.garsadex.sdk.appadapter;

import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.garsadex.atrust.JNIBridge.JniTool;
import com.garsadex.sdk.utils.SFLogN;

public class SFSpecificAppAdapter {
    /**
     * Each array holds exact package names; matching is case-sensitive, and any extra entry added
     * to an array is tried in order.
     */
    private static final String[] ybsitPackages = {
        "com.huawei.ybsit"
    };
    private static final String[] ntydbgPackages = {
        "uni.UNIAE07C5B"
    };
    private static final String[] kkPlusPackages = {
        "com.landray.kkplus"
    };
    private static final String[] enduserPackages = {
        "net.whir.emp.enduser"
    };
    private static final String[] suwellOfdReaderPackages = {
        "com.suwell.ofdreader"
    };

    private static final String[] cloudOaPackages = {
        "com.cdrcb.cloudOA"
    };

    private static final String[] jnhbPackages = {
            "com.jdee.jnhb"
    };

    private static final String[] chromePackages = {
            "com.android.chrome"
    };

    private static final String[] versePackages = {
            "com.lotus.sync.traveler"
    };

    private static final String[] kookPackages = {
            "com.kook.im"
    };

    private static final String[] shinemoPackages = {
            "com.shinemo.baas.hbjt"
    };

    private static final String[] jjccbPackages = {
            "com.jjccb.mobile.portal"
    };


    /**
     * While this is null or empty, both inject checks return false.
     */
    private String injectFolderName;
    /**
     *  Static singleton holder for lazy loading.
     */
    static final class InstanceHolder {
        private static final SFSpecificAppAdapter INSTANCE = new SFSpecificAppAdapter();
    }

    public static final SFSpecificAppAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Uses the same comparison as matchPackage; only the log text differs.
     */
    private boolean matchClient(String clientName, String[] lists) {
        SFLogN.info("SFSpecificAppAdapter", "matchClass name:" + clientName);
        return matchString(clientName, lists);
    }

    private boolean matchPackage(String packageName, String[] lists) {
        SFLogN.info("SFSpecificAppAdapter", "matchPackage name:" + packageName);
        return matchString(packageName, lists);
    }

    /**
     * TextUtils.equals treats a null name as unequal to any non-null entry, so a null name never
     * matches these lists. A null or empty list returns false at once.
     */
    private boolean matchString(String packageName, String[] lists) {
        if (lists == null || lists.length <= 0) {
            SFLogN.info("SFSpecificAppAdapter", "packages is empty");
            return false;
        }

        for (int i = 0; i < lists.length; i++) {
            if (TextUtils.equals(packageName, lists[i])) {
                SFLogN.info("SFSpecificAppAdapter", "has been matched ");
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the first entry of kkPlusPackages, so it stays in step with the name that isKkPlusApp
     * checks.
     */
    public String getKkPlusAppPackageName() {
        return kkPlusPackages[0];
    }

    public boolean isAndroidChromeApp() {
        if (matchPackage(JniTool.getPackageName(), chromePackages)) {
            SFLogN.info("SFSpecificAppAdapter", "isAndroidChrome match ");
            return true;
        }
        return false;
    }

    public boolean isCloudOAApp() {
        if (matchPackage(JniTool.getPackageName(), cloudOaPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "is Cloud OA App match ");
            return true;
        }
        return false;
    }

    public boolean isEnduserApp() {
        if (matchPackage(JniTool.getPackageName(), enduserPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "isEnduserApp match ");
            return true;
        }
        return false;
    }

    /**
     * A substring test, so any folder name that merely contains the marker, such as the marker
     * followed by a suffix, counts as a match.
     */
    public boolean isInjectSupportCDNSH() {
        return !TextUtils.isEmpty(injectFolderName) && injectFolderName.contains("UEM_SUPPORT_ANDROID_CDNSH");
    }

    public boolean isInjectSupportGTJT() {
        return !TextUtils.isEmpty(injectFolderName) && injectFolderName.contains("UEM_SUPPORT_ANDROID_GTJT");
    }

    public boolean isJjccbApp() {
        if (matchPackage(JniTool.getPackageName(), jjccbPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "is jjccb App match ");
            return true;
        }
        return false;
    }

    public boolean isJnhbApp() {
        // All three tests must pass: the running package must be in jnhbPackages, the model from
        // the imported Build class must equal "15" ignoring case, and
        // android.os.Build.MANUFACTURER must equal the given maker ignoring case.
        if (matchPackage(JniTool.getPackageName(), jnhbPackages) && "15".equalsIgnoreCase(Build.getMODEL())
                && "Meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            SFLogN.info("SFSpecificAppAdapter", "isJnhbApp match ");
            return true;
        }
        return false;
    }

    public boolean isKkPlusApp() {
        if (matchPackage(JniTool.getPackageName(), kkPlusPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "isKkPlusApp match ");
            return true;
        }
        return false;
    }

    public boolean isKookApp() {
        if (matchPackage(JniTool.getPackageName(), kookPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "is kook App match ");
            return true;
        }
        return false;
    }

    public boolean isNtydbgApp() {
        if (matchPackage(JniTool.getPackageName(), ntydbgPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "isNtydbgApp match ");
            return true;
        }
        return false;
    }

    public boolean isShinemoApp() {
        if (matchPackage(JniTool.getPackageName(), shinemoPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "is shinemo App match ");
            return true;
        }
        return false;
    }

    /**
     * 判断是否为特殊应用
     */
    public boolean isSpecificApp(String packageName) {
        if (matchPackage(packageName, ybsitPackages)) {
            return isYbsitApp();
        } else if(matchPackage(packageName, chromePackages)) {
            return isAndroidChromeApp();
        }
        return false;
    }

    public boolean isSuwellOfdReaderApp() {
        if (matchPackage(JniTool.getPackageName(), suwellOfdReaderPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "is suwell ofdreader App match ");
            return true;
        }
        return false;
    }

    public boolean isVerseApp() {
        if (matchPackage(JniTool.getPackageName(), versePackages)) {
            SFLogN.info("SFSpecificAppAdapter", "isVerseApp match ");
            return true;
        }
        return false;
    }

    public boolean isYbsitApp() {
        if (matchPackage(JniTool.getPackageName(), ybsitPackages)) {
            SFLogN.info("SFSpecificAppAdapter", "isYbsitApp match ");
            return true;
        }
        return false;
    }

    public void setInjectFolderName(String injectFolderName) {
        this.injectFolderName = injectFolderName;
    }

    /**
     * These literals repeat the array entries rather than reading them, so editing cloudOaPackages
     * or suwellOfdReaderPackages leaves the getters unchanged.
     */
    public String getCloudOAPackageName() {
        return "com.cdrcb.cloudOA";
    }

    public String getKkplusLaunchActivityName() {
        return "com.landray.kkplus.EntranceActivity";
    }

    public String getSuwellOfdReaderPackageName() {
        return "com.suwell.ofdreader";
    }

    public String getWPSPackageName() {
        return "cn.wps.moffice_eng";
    }
}
