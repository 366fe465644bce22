/*
 * Gets an Activity from AppStateTracker's weakly held top activity, or from a context that already
 * is one. Also resolves which activity an intent would start, finds the top running task's
 * activity, and handles a forced logout by reporting it, revoking a verification method and logging
 * out. ensureInit registers AppStateTracker, from which the foreground/background checks answer.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityUtils {

    public static Activity getTopActivity() {
        WeakReference<Activity> wr = AppStateTracker.getInstance().getTopActivityRef();
        if (wr != null) {
            return wr.get();
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            Activity topActivity = getTopActivity();
            if (topActivity == null) {
                // Reached only when no top activity is alive; the context itself is cast.
                return (Activity) context;
            } else {
                return topActivity;
            }
        }
    }

    public static String getTargetActivityName(Context ctx, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);

        // Only the first resolved match is used; no match gives an empty string.
        Iterator iterator = infos.iterator();
        if (iterator.hasNext()) {
            ResolveInfo next = (ResolveInfo) iterator.next();
            // targetActivity is set only for activity aliases, so a regular activity yields null
            // here.
            return next.activityInfo.targetActivity;
        }
        return "";
    }

    public static String getActivityName(Context ctx, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);

        Iterator iterator = infos.iterator();
        if (iterator.hasNext()) {
            ResolveInfo next = (ResolveInfo) iterator.next();
            return next.activityInfo.name;
        }
        return "";
    }

    public static ComponentName getTopActivity(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the most recent task; a null or empty list gives null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            return cn;
        }

        return null;
    }

    /**
     * 处理登出：上报登出事件，撤销对应的验证方式并清除登录信息
     */
    public static void handleLogout(Context context, String userInfo, String verifyType) {
        CertService certService = ServiceLocator.getService(CertService.class);
        // The report is sent only when CertService is registered and userInfo is non-empty, with
        // code force_logout and reason kickout under module auth.
        if (certService != null && !TextUtils.isEmpty(userInfo)) {
            String moduleId = "auth";
            String code = "force_logout";

            // 提交Logout的错误
            Map<String, String> args = new HashMap<>(1);
            args.put("reason", "kickout");
            certService.report(moduleId, code, "-1", userInfo, args);
        }

        // Revocation below is keyed on verifyType; the logout that follows runs whether or not any
        // report or revocation happened.
        if (verifyType == "FINGER_PRINT_VERIFY") {
            // 撤销指纹密码
            PatternLockManager.getInstance().setFingerprintEnabled(false);
        } else if (verifyType == "GESTURE_VERIFY") {
            // 撤销手势密码
            PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").setGestureEnabled(false);
            PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").reset();
        }

        // 清除登录信息
        LoginManager.getInstance().logout();
    }

    // ---- helpers the activities and views call on ActivityUtils; the work is BackgroundTaskFactory's ----

    public static boolean isActivityValid(Activity activity) {
        return BackgroundTaskFactory.isActivityValid(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return BackgroundTaskFactory.isActivityValid(activity);
    }

    /** A context that is an activity must be alive; any other non-null context counts as usable. */
    public static boolean isActivityAlive(Context context) {
        return context instanceof Activity ? isActivityAlive((Activity) context) : context != null;
    }

    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActive(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityAvailable(Context context) {
        return isActivityAlive(context);
    }

    public static int dpToPx(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int dp(Context context, int dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return BackgroundTaskFactory.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return BackgroundTaskFactory.getScreenHeight(context);
    }

    /** A named background task; start(runnable) runs the runnable off the main thread. */
    public static BackgroundTaskFactory.Task createThread(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task newThread(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task newThread(String name, int concurrency) {
        return BackgroundTaskFactory.create(name, concurrency, com.alibaba.doraemon.Priority.NORMAL);
    }

    public static BackgroundTaskFactory.Task getThread(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task getWorker(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task newTask(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task obtainThread(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static void showToast(String text) {
        BackgroundTaskFactory.showToast(text);
    }

    public static void showToast(int resId) {
        BackgroundTaskFactory.showToast(resId);
    }

    public static void showToastRes(int resId) {
        BackgroundTaskFactory.showToast(resId);
    }

    public static void showToastText(String text) {
        BackgroundTaskFactory.showToast(text);
    }

    /** Whether the device has a connected network; a null context falls back to the app's. */
    public static boolean isNetworkAvailable(Context context) {
        Context ctx = context != null ? context : AppContext2.getContext();
        if (ctx == null) {
            return false;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether this process runs with a 64-bit ABI. */
    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }

    /** Whether the device supports a 64-bit ABI at all. */
    public static boolean is64BitDevice() {
        return android.os.Build.SUPPORTED_64_BIT_ABIS != null && android.os.Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean isSafeForDialog(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isUsable(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isContextActive(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    public static BackgroundTaskFactory.Task getNamedExecutor(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task getExecutor(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task getThreadPool(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task newWorker(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static BackgroundTaskFactory.Task createWorker(String name) {
        return BackgroundTaskFactory.create(name);
    }

    public static long currentTimeMs() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long elapsedRealtime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    /** A text size given in sp, in pixels. */
    public static float scaledSize(Context context, float sp) {
        return BackgroundTaskFactory.sp2px(context, sp);
    }

    public static int px2dp(Context context, int px) {
        android.util.DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
        return Math.round(px / metrics.density);
    }

    public static int getStatusBarHeight(Activity activity) {
        android.content.res.Resources resources = activity != null ? activity.getResources()
                : android.content.res.Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isAppForeground(Context context) {
        return AppStateTracker.getInstance().getAppState() == AppStateTracker.STATE_FOREGROUND;
    }

    public static boolean isAppInForeground(Context context) {
        return isAppForeground(context);
    }

    /** Whether the app has gone to the background: none of its pages is started any more. */
    public static boolean isInBackground(Activity activity) {
        return !isAppForeground(activity);
    }

    public static String getActivityName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    /** Registers the app state tracker that the top-activity and foreground checks read (once). */
    public static void ensureInit() {
        AppStateTracker.getInstance().register(AppContext2.getApplication());
    }

    public static void showSoftInput(Context context, android.widget.EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        editText.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, android.widget.EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isWifiConnected(Context context) {
        Context ctx = context != null ? context : AppContext2.getContext();
        if (ctx == null) {
            return false;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiEnabled() {
        Context ctx = AppContext2.getContext();
        android.net.wifi.WifiManager wifi = ctx == null ? null
                : (android.net.wifi.WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /** Whether the device's location service (GPS or network) is switched on. */
    public static boolean isLocationEnabled() {
        Context ctx = AppContext2.getContext();
        android.location.LocationManager lm = ctx == null ? null
                : (android.location.LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    /**
     * Whether the app may read the connected Wi-Fi's details: Wi-Fi state permission, and from API 29
     * on fine location too.
     */
    public static boolean canReadWifiInfo() {
        Context ctx = AppContext2.getContext();
        if (ctx == null || ctx.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return android.os.Build.VERSION.SDK_INT < 29
                || ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // The app's language, from the default locale.

    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    /** The default locale as language_COUNTRY, e.g. zh_CN. */
    public static String getLocale() {
        return java.util.Locale.getDefault().toString();
    }

    public static boolean isEnglish() {
        return "en".equals(getLanguage());
    }

    public static boolean isJapanese() {
        return "ja".equals(getLanguage());
    }

    public static boolean isHongKong() {
        return "HK".equalsIgnoreCase(java.util.Locale.getDefault().getCountry());
    }

    public static boolean isTraditionalChinese() {
        java.util.Locale locale = java.util.Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        return "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    public static boolean isTraditional() {
        return isTraditionalChinese();
    }

    public static boolean isSimplifiedChinese() {
        return "zh".equals(getLanguage()) && !isTraditionalChinese();
    }

    /** The top activity was opened on the group QR code (share) page. */
    public static boolean isGroupSharePage() {
        Activity top = getTopActivity();
        if (top == null || top.getIntent() == null || top.getIntent().getData() == null) {
            return false;
        }
        android.net.Uri data = top.getIntent().getData();
        return ConversationNavigator.GROUP_QRCODE_URL.equals(data.getScheme() + "://" + data.getHost() + data.getPath());
    }
}
