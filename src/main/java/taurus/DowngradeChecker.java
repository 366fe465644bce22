/*
 * Decides whether a page must be downgraded by testing the page's downgrade rules against the
 * running environment: OS release, app version, Weex version and device model. The app, Weex and
 * grouping values come from WindmillManager's global params, and the OS and model from Build.
 * shouldDowngrade runs the checks in a fixed order, stops at the first match, and logs and reports
 * it. Version rules are parsed by matchesVersionRequirement, which delegates the comparison to
 * compareWithOperator and compareVersion.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;

public class DowngradeChecker {

    public static boolean shouldDowngrade(Activity activity, WMLAppManifest.PageModel pageInfo) {
        WMLAppHost weexHost = null;
        // weexHost stays null when the activity is not a WMLAppHost, yet it is still passed to
        // every log and tracker call below.
        if (activity instanceof WMLAppHost) {
            weexHost = (WMLAppHost) activity;
        }
        AppConfigModel.DowngradeModel downgrade = pageInfo.downgrade;
        // With no downgrade rules the page is reported as a success and is not downgraded.
        if (downgrade == null) {
            TrackingHelper.AlarmTracker.reportDowngradeSuccess(weexHost, pageInfo.url);
            return false;
        }
        // Any exception in the checks below, including the one compareVersion throws, lands in the
        // catch and is treated as no downgrade.
        try {
            String osVersion = Build.VERSION.getRELEASE();
            String appVersion = WindmillManager.getInstance().getGlobalParams().get("appVersion");
            String deviceModel = Build.getMODEL();
            String weexVersion = WindmillManager.getInstance().getGlobalParams().get("weexVersion");
            String appName = WindmillManager.getInstance().getGlobalParams().get("appName");
            String appGroup = WindmillManager.getInstance().getGlobalParams().get("appGroup");
            String downgradeAppsString = downgrade.apps;
            // apps is parsed as a JSON object keyed by appGroup followed directly by appName, with
            // no separator, and each value is a version expression. A missing key yields a null
            // requirement, which never matches.
            if (!TextUtils.isEmpty(downgrade.apps) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appGroup)) {
                JSONObject appList;
                appList = JSONObject.parseObject(downgradeAppsString);
                String appVersionReq = appList.getString(appGroup + appName);
                if (matchesVersionRequirement(appVersion, appVersionReq)) {
                    WMLLogUtils.DowngradeLog.logDowngradeFail(weexHost, pageInfo.url, "APP", appVersion);
                    TrackingHelper.AlarmTracker.reportDowngradeEvent(weexHost, pageInfo.url, "FAIL_APP", appVersion);
                    return true;
                }
            }

            // Checks run in the order apps, OS, app, Weex, device; the first one that matches
            // returns true, so later rules are neither evaluated nor reported.
            if (matchesVersionRequirement(osVersion, downgrade.osVersion)) {
                WMLLogUtils.DowngradeLog.logDowngradeFail(weexHost, pageInfo.url, "OS", osVersion);
                TrackingHelper.AlarmTracker.reportDowngradeEvent(weexHost, pageInfo.url, "FAIL_OS", osVersion);
                return true;
            }

            // The general appVersion rule is applied only when the concatenated group and name
            // equal this exact literal; other apps rely on the per-app apps map above.
            if (TextUtils.equals("AliAppTB", appGroup + appName) && matchesVersionRequirement(appVersion, downgrade.appVersion)) {
                WMLLogUtils.DowngradeLog.logDowngradeFail(weexHost, pageInfo.url, "APP", appVersion);
                TrackingHelper.AlarmTracker.reportDowngradeEvent(weexHost, pageInfo.url, "FAIL_APP", appVersion);
                return true;
            }

            if (matchesVersionRequirement(weexVersion, downgrade.weexVersion)) {
                WMLLogUtils.DowngradeLog.logDowngradeFail(weexHost, pageInfo.url, "WEEX", weexVersion);
                TrackingHelper.AlarmTracker.reportDowngradeEvent(weexHost, pageInfo.url, "FAIL_WEEX", weexVersion);
                return true;
            }

            // Device matching is a substring test on the configured string, so a model counts as
            // listed whenever it appears anywhere in it.
            if (downgrade.deviceModel != null && downgrade.deviceModel.contains(deviceModel)) {
                WMLLogUtils.DowngradeLog.logDowngradeFail(weexHost, pageInfo.url, "DEVICE", deviceModel);
                TrackingHelper.AlarmTracker.reportDowngradeEvent(weexHost, pageInfo.url, "FAIL_DEVICE", deviceModel);
                return true;
            }
        } catch (Exception e) {
            TrackingHelper.AlarmTracker.reportDowngradeSuccess(weexHost, pageInfo.url);
            return false;
        }
        TrackingHelper.AlarmTracker.reportDowngradeSuccess(weexHost, pageInfo.url);
        return false;
    }

    /**
     * Returns false when either side is empty, so an unset rule or an unknown current version
     * never triggers a downgrade.
     */
    private static boolean matchesVersionRequirement(String currentVersion, String requiredVersionExpression) throws Exception {
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(requiredVersionExpression)) {
            return false;
        }
        // the expression starts with an operator such as ">=", "<=", ">", "<" or "="
        String operation = requiredVersionExpression.substring(0, 2);
        // The operator is two characters when the second character is "=", otherwise one: ">=9.1"
        // gives ">=" and "9.1", while "<8" gives "<" and "8".
        if (!"=".equals(requiredVersionExpression.substring(1, 2))) {
            operation = requiredVersionExpression.substring(0, 1);
        }
        // Removing the operator text leaves the bare version for comparison.
        String requiredVersion = requiredVersionExpression.replace(operation, "");
        return compareWithOperator(operation, currentVersion, requiredVersion);
    }

    /**
     * Any operator other than the five listed returns false, so an expression such as "!9" never
     * matches.
     */
    private static boolean compareWithOperator(String operation, String value1, String value2) throws Exception {
        if (">".equals(operation)) {
            return (compareVersion(value1, value2) > 0);
        } else if (">=".equals(operation)) {
            return !(compareVersion(value1, value2) < 0);
        } else if ("<".equals(operation)) {
            return !(compareVersion(value1, value2) >= 0);
        } else if ("<=".equals(operation)) {
            return !(compareVersion(value1, value2) > 0);
        } else if ("=".equals(operation)) {
            return (compareVersion(value1, value2) == 0);
        }
        return false;
    }

    /**
     * Returns negative, zero or positive as version1 is lower, equal or higher. Segments are
     * compared first by length after padding, then as text, so "100" beats "99" because it is
     * longer.
     */
    private static int compareVersion(String version1, String version2) throws Exception {
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }

        // single-digit segments are padded with a leading zero
        String[] versionArr1 = version1.split("\\.");
        // With padding, "9" against "10" becomes "09" against "10"; the lengths are equal, so
        // compareTo orders them correctly.
        for (int ai = 0; ai < versionArr1.length; ++ai) {
            if (versionArr1[ai].length() == 1) {
                versionArr1[ai] = "0" + versionArr1[ai];
            }
        }
        String[] versionArr2 = version2.split("\\.");
        for (int bi = 0; bi < versionArr2.length; ++bi) {
            if (versionArr2[bi].length() == 1) {
                versionArr2[bi] = "0" + versionArr2[bi];
            }
        }

        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // The loop stops at the first segment that differs in length or text, leaving that
        // difference in diff.
        while (idx < minLength && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
            ++idx;
        }

        // When all shared segments are equal, the version with more segments wins: "1.2.3" against
        // "1.2" gives 3 - 2 = 1.
        diff = (diff != 0) ? diff : (versionArr1.length - versionArr2.length);
        return diff;
    }
}
