/*
 * Gets an Activity from AppStateTracker's weakly held top activity, or from a context that already
 * is one. Also resolves which activity an intent would start, finds the top running task's
 * activity, and handles a forced logout by reporting it, revoking a verification method and logging
 * out. ensureInit registers AppStateTracker, from which the foreground/background checks answer.
 * Also the catch-all helpers many pages and light-app plug-ins call: named background tasks (Doraemon
 * THREAD artifacts), toasts and error reports, dp/px sizes, app version, network, locale and
 * device facts.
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

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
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
                // Reached only when no top activity is alive; there is no activity to return.
                return null;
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
        if ("FINGER_PRINT_VERIFY".equals(verifyType)) {
            // 撤销指纹密码
            PatternLockManager.getInstance().setFingerprintEnabled(false);
        } else if ("GESTURE_VERIFY".equals(verifyType)) {
            // 撤销手势密码
            PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").setGestureEnabled(false);
            PatternLockManager.getInstance().getVerifier("GESTURE_VERIFY").reset();
        }

        // 清除登录信息
        LoginManager.getInstance().logout();
    }

    // ---- helpers the activities and views call on ActivityUtils; most hand on to BackgroundTaskFactory ----

    /** Whether the current user belongs to no organization (a personal user); the context is not read. */
    public static boolean isC2C(Context context) {
        return !UserEngineInterface.getInterfaceImpl().isOrgCurrentUser();
    }

    /** Whether an organization invitation waits for the current user; the context is not read. */
    public static boolean isTeamInviting(Context context) {
        return UserEngineInterface.getInterfaceImpl().showOrgInvite();
    }

    /**
     * Whether a picked file's Uri is resolved to its path through UriPathResolver (the media JS API);
     * a fix, so on unless the config ("dingtalkbase", "enable_uri_resolve") turns it off, as CompatFlags reads its switches.
     */
    public static boolean isUriResolveEnabled() {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault("dingtalkbase", "enable_uri_resolve", "true");
    }

    public static boolean isActivityValid(Activity activity) {
        return BackgroundTaskFactory.isActivityValid(activity);
    }

    /** A context that is an activity must be valid; any other non-null context counts as valid. */
    public static boolean isActivityValid(Context context) {
        return context instanceof Activity ? isActivityValid((Activity) context) : context != null;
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

    public static boolean isAlive(androidx.fragment.app.Fragment fragment) {
        return isFragmentAlive(fragment);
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

    /**
     * A Doraemon THREAD artifact in the group named name (concurrency > 0 sets how many of the
     * group's tasks run at once); start(runnable) runs the runnable off the main thread.
     */
    private static com.alibaba.doraemon.threadpool.Thread thread(String name, int concurrency) {
        com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) com.alibaba.doraemon.Doraemon.getArtifact("THREAD");
        thread.addThread2Group(name);
        if (concurrency > 0) {
            thread.setGroupConcurrents(concurrency);
        }
        return thread;
    }

    public static com.alibaba.doraemon.threadpool.Thread createThread(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread newThread(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread newThread(String name, int concurrency) {
        return thread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread getThread(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread getWorker(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread newTask(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread obtainThread(String name) {
        return thread(name, 0);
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

    public static com.alibaba.doraemon.threadpool.Thread getNamedExecutor(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread getExecutor(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread getThreadPool(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread newWorker(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread createWorker(String name) {
        return thread(name, 0);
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

    public static void showSoftInput(Context context, android.view.View editText) {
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

    /** A search box that opens expanded, with the given hint. */
    public static android.widget.SearchView createSearchView(Context context, int hintRes) {
        android.widget.SearchView searchView = new android.widget.SearchView(context);
        searchView.setQueryHint(context.getString(hintRes));
        searchView.setIconified(false);
        return searchView;
    }

    public static void hideSoftInput(Context context, android.view.View editText) {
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
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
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

    // ---- light-app plug-ins: more names for a named background task (the number is the group's concurrency) ----

    public static com.alibaba.doraemon.threadpool.Thread createThread(String name, int concurrency) {
        return thread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread getWorker(String name, int concurrency) {
        return createThread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread newTask(String name, int concurrency) {
        return createThread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread getThreadPool(String name, int concurrency) {
        return createThread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread createTask(String name, int concurrency) {
        return createThread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread newTaskScheduler(String name, int concurrency) {
        return createThread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread createThreadPool(String name, int concurrency) {
        return createThread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread newTaskThread(String name, int concurrency) {
        return createThread(name, concurrency);
    }

    public static com.alibaba.doraemon.threadpool.Thread newTaskThread(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread getBackgroundWorker(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread obtain(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread getTaskRunner(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread newWorkerThread(String name) {
        return thread(name, 0);
    }

    // ---- light-app plug-ins: messages, sizes, app and device facts ----

    /** A line for the light-app debug log. */
    public static void log(String msg) {
        Logger3.log("lightapp", "ActivityUtils", msg);
    }

    public static void toast(String text) {
        BackgroundTaskFactory.showToast(text);
    }

    /** Tells the user of a failed call: a toast of the message, or of the code when there is no message. */
    public static void report(String code, String message) {
        Logger3.log("lightapp", "ActivityUtils", "error code=" + code + " message=" + message);
        BackgroundTaskFactory.showToast(TextUtils.isEmpty(message) ? code : message);
    }

    public static void reportError(String code, String message) {
        report(code, message);
    }

    /** Pixels in dp, rounded; without a context the system's density is used. */
    public static int pxToDp(Context context, int px) {
        return px2dp(context, px);
    }

    public static float pxToDp(Context context, float px) {
        android.util.DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
        return px / metrics.density;
    }

    /** A length in dp (a page's css px), in device pixels. */
    public static int convertToPixels(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static boolean isValidContext(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityActive(Activity activity) {
        return isActivityAlive(activity);
    }

    /** Whether the app's ApplicationInfo carries the given flag bits. */
    public static boolean hasFlag(int flag) {
        Context ctx = AppContext2.getContext();
        return ctx != null && (ctx.getApplicationInfo().flags & flag) == flag;
    }

    private static Context orApp(Context context) {
        return context != null ? context : AppContext2.getContext();
    }

    /** The installed version name ("" when unknown); a null context reads the app's own package. */
    public static String getAppVersion(Context context) {
        return AppUtils2.getAppVersion(orApp(context));
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static int getVersionCode(Context context) {
        return DimenUtils.getVersionCode(orApp(context));
    }

    /** "none", "wifi", "2g" ... "5g" or "mobile"; a null context reads the app's. */
    public static String getNetworkType(Context context) {
        return ActivityHelper2.getNetworkType(orApp(context));
    }

    public static String getNetType(Context context) {
        return getNetworkType(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isWifiEnabled(Context context) {
        return NetworkInfoUtils.isWifiEnabled(orApp(context));
    }

    /** The device's IMEI (telephony device id); "" when the app may not read it or there is none. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        Context ctx = orApp(context);
        android.telephony.TelephonyManager tm = ctx == null ? null
                : (android.telephony.TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        try {
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Whether the app holds a location permission (fine or coarse). */
    public static boolean isLocationAuthorized() {
        Context ctx = AppContext2.getContext();
        return ctx != null && (ctx.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ctx.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isLocationServiceEnabled() {
        return isLocationEnabled();
    }

    /** Opens the system page where the user switches location on. */
    public static void openLocationSettings(Activity activity) {
        if (!isActivityAlive(activity)) {
            return;
        }
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger3.log("lightapp", "ActivityUtils", "no location settings page: " + e.getMessage());
        }
    }

    /** One trace field (no commas) describing the app and device: version/network/model/Android release. */
    public static String getEnvironmentInfo(android.app.Application app) {
        return getAppVersion(app) + "/" + getNetworkType(app) + "/" + android.os.Build.MODEL + "/"
                + android.os.Build.VERSION.RELEASE;
    }

    public static String describeApp(android.app.Application app) {
        return getEnvironmentInfo(app);
    }

    /** The server's clock (the local one when it is unknown or close), in milliseconds. */
    public static long getServerTimeStamp() {
        return CommonUtils2.getServerTime();
    }

    public static long getServerTimeMillis() {
        return CommonUtils2.getServerTime();
    }

    public static boolean isChinese() {
        return isSimplifiedChinese();
    }

    public static boolean isKorean() {
        return "ko".equals(getLanguage());
    }

    public static boolean isFrench() {
        return "fr".equals(getLanguage());
    }

    public static boolean isGerman() {
        return "de".equals(getLanguage());
    }

    // ---- conference and other callers: more names for the same checks and messages ----

    public static void showErrorToast(String code, String message) {
        report(code, message);
    }

    public static void showError(String code, String message) {
        report(code, message);
    }

    public static void showErrorMessage(String code, String message) {
        report(code, message);
    }

    public static void showErrorDialog(String code, String message) {
        report(code, message);
    }

    public static void showMessage(String code, String message) {
        report(code, message);
    }

    public static void showMessage(String text) {
        BackgroundTaskFactory.showToast(text);
    }

    public static void showText(String text) {
        BackgroundTaskFactory.showToast(text);
    }

    public static void showResource(int resId) {
        BackgroundTaskFactory.showToast(resId);
    }

    public static void showToastById(int resId) {
        BackgroundTaskFactory.showToast(resId);
    }

    public static int dipToPixel(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return BackgroundTaskFactory.dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return BackgroundTaskFactory.sp2px(context, sp);
    }

    public static int pxToDpInt(Context context, int px) {
        return px2dp(context, px);
    }

    /** A fragment is alive while it is added to a page that is itself alive. */
    public static boolean isFragmentAlive(androidx.fragment.app.Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                && isActivityAlive(fragment.getActivity());
    }

    public static boolean isActivitySafe(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean canShowDialog(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityUsable(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextAvailable(Context context) {
        return isActivityAlive(context);
    }

    /** The activity a context is or wraps; null when it wraps none. */
    public static Activity toActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof android.content.ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((android.content.ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /** Whether the network is available; a null context reads the app's. */
    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable() {
        return isNetworkAvailable(null);
    }

    /** Whether the device is in a phone (system) call; false when the app may not read the call state. */
    @SuppressWarnings("deprecation")
    public static boolean isCallActive(Context context) {
        Context ctx = orApp(context);
        android.telephony.TelephonyManager tm = ctx == null ? null
                : (android.telephony.TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm != null && tm.getCallState() != android.telephony.TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isInCall(Context context) {
        return isCallActive(context);
    }

    public static boolean isSystemCallRunning(Context context) {
        return isCallActive(context);
    }

    public static boolean isInPhoneCall(Context context) {
        return isCallActive(context);
    }

    public static int getColor(Context context, int colorRes) {
        return orApp(context).getColor(colorRes);
    }

    /** Text is laid out compactly when the user has chosen a font larger than normal. */
    public static boolean isCompactTextMode() {
        Context ctx = AppContext2.getContext();
        return ctx != null && ctx.getResources().getConfiguration().fontScale > 1.0f;
    }

    public static long getCurrentTimeInMilliseconds() {
        return System.currentTimeMillis();
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static long getElapsedRealtime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    public static long getServerTime() {
        return CommonUtils2.getServerTime();
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /** Whether the app runs in the dark (night) theme. */
    public static boolean isDarkMode() {
        Context ctx = AppContext2.getContext();
        return ctx != null && (ctx.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Whether a bottom sheet should open at the full height of its container: in landscape the
     * half-height peek would leave too little room for its list.
     */
    public static boolean needsFullHeight(Context context) {
        return ScreenUtils.isLandscape(context);
    }

    /** A tablet: the smallest screen side is at least 600 dp. */
    public static boolean isPad() {
        Context ctx = AppContext2.getContext();
        return ctx != null && ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isScreenLocked(Context context) {
        Context ctx = orApp(context);
        android.app.KeyguardManager km = ctx == null ? null
                : (android.app.KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static void hideKeyboard(Context context, android.view.View view) {
        if (context == null || view == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getWindowWidth(Context context) {
        return BackgroundTaskFactory.getScreenWidth(context);
    }

    public static int getWindowHeight(Context context) {
        return BackgroundTaskFactory.getScreenHeight(context);
    }

    /** The display's full height in pixels, system bars included. */
    public static int getFullScreenHeight(Context context) {
        android.view.WindowManager wm = context == null ? null
                : (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getScreenHeight(context);
        }
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean isMobileNetwork(Context context) {
        Context ctx = orApp(context);
        android.net.ConnectivityManager cm = ctx == null ? null
                : (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
    }

    public static String getNetInfo(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkEnv(Context context) {
        return getNetworkType(context);
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(getLanguage());
    }

    public static boolean isSimplifiedChineseLocale() {
        return isSimplifiedChinese();
    }

    /**
     * Opens the crop page for the picture at uri; the page answers requestCode with the name of the
     * cropped picture in the files directory ("file-data"). See CropImageActivity for the other values.
     */
    public static void startCropImage(Activity activity, android.net.Uri uri, boolean scale, int requestCode,
                                      String returnName, int aspectX, int aspectY, int outputX, int outputY,
                                      boolean keepPNG) {
        com.alibaba.taurus.media.image.crop.CropImageActivity.start(activity, uri, scale, requestCode, returnName,
                aspectX, aspectY, outputX, outputY, keepPNG);
    }

    /** A device the system reports as low on memory. */
    public static boolean isLowEndDevice(Context context) {
        Context ctx = orApp(context);
        ActivityManager am = ctx == null ? null : (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(Context context, long millis) {
        Context ctx = orApp(context);
        android.os.Vibrator vibrator = ctx == null ? null : (android.os.Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }

    public static boolean isForeground() {
        return isAppForeground(null);
    }

    public static com.alibaba.doraemon.threadpool.Thread newHandlerThread(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread obtainExecutor(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread newExecutor(String name) {
        return thread(name, 0);
    }

    public static com.alibaba.doraemon.threadpool.Thread taskRunner(String name) {
        return thread(name, 0);
    }

    /** A toast placed with the given gravity and offsets, shown on the main thread. */
    public static void showToast(final String text, final int gravity, final int xOffset, final int yOffset) {
        final Context ctx = AppContext2.getContext();
        if (ctx == null || TextUtils.isEmpty(text)) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast toast = android.widget.Toast.makeText(ctx, text, android.widget.Toast.LENGTH_SHORT);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }

    public static android.graphics.Bitmap loadBitmap(android.content.res.Resources resources, int resId) {
        return android.graphics.BitmapFactory.decodeResource(resources, resId);
    }

    /** The activity is alive and is the app's top page while the app is in the foreground. */
    public static boolean isActivityForeground(Activity activity) {
        return isActivityAlive(activity) && activity == getTopActivity() && isAppForeground(activity);
    }

    /** A toast of the text; duration 1 (Toast.LENGTH_LONG) shows it longer. */
    public static void showToast(final String text, final int duration) {
        final Context ctx = AppContext2.getContext();
        if (ctx == null || TextUtils.isEmpty(text)) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(ctx, text, duration).show();
            }
        });
    }

    public static void showToast(String code, String message) {
        report(code, message);
    }

    public static android.graphics.Bitmap decodeBitmap(android.content.res.Resources resources, int resId) {
        return loadBitmap(resources, resId);
    }

    public static android.graphics.Bitmap loadLargeIcon(android.content.res.Resources resources, int resId) {
        return loadBitmap(resources, resId);
    }

    public static boolean isValid(androidx.fragment.app.Fragment fragment) {
        return isFragmentAlive(fragment);
    }

    public static boolean isActivityRunning(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isReady(Activity activity) {
        return isActivityAlive(activity);
    }

    /** Whether the page draws under a translucent status bar. */
    public static boolean isImmersiveStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        android.view.Window window = activity.getWindow();
        return (window.getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    private static final String PREFS = "activity_utils";
    private static final String KEY_UNDO_TIP_SHOWN = "undo_tip_shown";

    /** The undo tip of the image marking page is shown until the user has confirmed it once. */
    public static boolean shouldShowUndoTip() {
        Context ctx = AppContext2.getContext();
        return ctx != null && !ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UNDO_TIP_SHOWN, false);
    }

    public static void markUndoTipShown() {
        Context ctx = AppContext2.getContext();
        if (ctx != null) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UNDO_TIP_SHOWN, true).apply();
        }
    }

    /** The prefix of generated file names: the app's name, without spaces. */
    public static String getFilePrefix() {
        return AppUtils2.getAppName(AppContext2.getContext()).replace(" ", "");
    }

    /** Whether the device is in mainland China: the SIM's country, else the locale's region, is CN. */
    public static boolean isMainlandChina() {
        Context ctx = AppContext2.getContext();
        android.telephony.TelephonyManager tm = ctx == null ? null
                : (android.telephony.TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = java.util.Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }

    /** The device's Android id; a null context reads the app's. */
    public static String getDeviceId(Context context) {
        Context ctx = orApp(context);
        if (ctx == null) {
            return "";
        }
        String id = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The height of the system bars at the window's bottom (navigation bar), keyboard not included. */
    @SuppressWarnings("deprecation")
    public static int getBottomInset(android.view.View view) {
        android.view.WindowInsets insets = view == null ? null : view.getRootWindowInsets();
        return insets == null ? 0 : insets.getStableInsetBottom();
    }

    public static android.graphics.Bitmap decodeResource(android.content.res.Resources resources, int resId) {
        return loadBitmap(resources, resId);
    }

    /** A length in dp, in (unrounded) pixels. */
    public static float convertToPx(Context context, float dp) {
        android.util.DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static float convertSize(Context context, float dp) {
        return convertToPx(context, dp);
    }

    /** The width the page can lay out in: the screen's width in pixels. */
    public static int getAvailableWidth(Context context) {
        return BackgroundTaskFactory.getScreenWidth(context);
    }

    private static final java.util.concurrent.atomic.AtomicInteger NAME_SEQUENCE = new java.util.concurrent.atomic.AtomicInteger();

    /** A suffix that makes generated names unique in this process: 1, 2, 3 ... */
    public static int nameSuffix() {
        return NAME_SEQUENCE.incrementAndGet();
    }

    public static void trace(String msg) {
        Logger3.log("trace", "ActivityUtils", msg);
    }

    private static final String KEY_HOME_REQUESTED = "home_requested";

    /** True until the pull-down home page has been requested once after installing. */
    public static boolean isFirstInstall() {
        Context ctx = AppContext2.getContext();
        return ctx != null && !ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_HOME_REQUESTED, false);
    }

    public static void recordHomeRequest() {
        Context ctx = AppContext2.getContext();
        if (ctx != null) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_HOME_REQUESTED, true).apply();
        }
    }
}
