/*
 * Helpers of the web container and the upload code: log text joining and stacks (as in
 * com.alibaba.doraemon.utils.CommonUtils), the app uid, SDK/activity/network checks, toasts,
 * named background threads, the sign-in cookies of a web host and the file-flow report of an
 * upload.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static String getAppendString(Object... parts) {
        return com.alibaba.doraemon.utils.CommonUtils.getAppendString(parts);
    }

    public static String getStackMsg(Throwable throwable) {
        return com.alibaba.doraemon.utils.CommonUtils.getStackMsg(throwable);
    }

    public static int getApplicationUid(Context context) {
        return com.alibaba.doraemon.utils.CommonUtils.getApplicationUid(context);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isSdkVersionAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isActivityAlive(Activity activity) {
        return BackgroundTaskFactory.isActivityValid(activity);
    }

    public static String getNetworkType(Context context) {
        return ActivityHelper2.getNetworkType(context);
    }

    public static void showToast(String text) {
        BackgroundTaskFactory.showToast(text);
    }

    public static void showToast(int resId) {
        BackgroundTaskFactory.showToast(resId);
    }

    public static BackgroundTaskFactory.Task newThread(String name) {
        return BackgroundTaskFactory.create(name);
    }

    /** Puts the signed-in user's token and device id (and app key) on the host as cookies. */
    public static void setAuthCookie(String host, String accessToken, String deviceId) {
        setAuthCookie(host, accessToken, deviceId, null);
    }

    public static void setAuthCookie(String host, String accessToken, String deviceId, String appKey) {
        if (host == null || host.isEmpty()) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String url = "https://" + host;
        cookieManager.setCookie(url, "access_token=" + (accessToken == null ? "" : accessToken));
        cookieManager.setCookie(url, "deviceId=" + (deviceId == null ? "" : deviceId));
        if (appKey != null) {
            cookieManager.setCookie(url, "appKey=" + appKey);
        }
        cookieManager.flush();
    }

    /** Records how an upload's file went: copied from a cached media file, or sent as it is. */
    public static void reportFileFlow(String filePath, String bizType, boolean copied) {
        Logger.i(TAG, getAppendString("file flow biz=", bizType, " copied=", copied, " path=", filePath));
    }
}
