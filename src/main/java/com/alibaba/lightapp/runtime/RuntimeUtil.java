/*
 * Helpers shared by the light-app runtime: cloud and feature switches, url domains, language and
 * colour-scheme lookups, keyboard and task helpers, the session cookie for web pages, a direct
 * download of a page resource, and the hand-off of alipay links to the system.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import com.uc.webview.export.WebResourceResponse;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.selrovel.protocol.android.LWP;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuntimeUtil {

    private static final String TAG = "RuntimeUtil";

    /**
     * Position of the OA (workbench) tab on the home screen.
     */
    private static final int HOME_TAB_OA = 2;

    private static volatile int sHomeTabPosition = -1;

    /**
     * Told by the home screen whenever a tab is selected, so isOATabVisible can answer.
     */
    public static void onHomeTabSelected(int position) {
        sHomeTabPosition = position;
    }

    /**
     * A cloud setting, read from the runtime feature switches; def is kept when the read fails.
     */
    public static boolean isCloudSettingEnabled(String key, boolean def) {
        return RuntimeFeatureManager.getInstance().isFeatureOpen(key, def);
    }

    public static boolean isConfigSwitchEnabled(String key, boolean def) {
        return ContactInterface.getInterfaceImpl().getConfigSwitch(key, def, true);
    }

    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isEnableUt4Aplus() {
        return SwitchManager.isGrayOpen("ga_enable_ut4aplus_android", false);
    }

    public static boolean isTakePictureOptEnable() {
        return SwitchManager.isFeatureOpen("ra_take_picture_opt_android");
    }

    public static boolean isEnableWebVideoFullScreen(String url) {
        return isCloudSettingEnabled("hybrid_enable_web_video_full_screen", true);
    }

    public static boolean isRimetWebviewFileDelegateCreateForward() {
        return SwitchManager.isFeatureOpen("ra_rimet_webview_file_delegate_create_forward_android");
    }

    public static boolean isEnableMiniWidgetShowErrorWhileInvalidateData() {
        return SwitchManager.isFeatureOpen("ra_mini_widget_show_error_invalid_data_android");
    }

    public static boolean isEnableMiniWidgetCheckWidgetName() {
        return SwitchManager.isFeatureOpen("ra_mini_widget_check_widget_name_android");
    }

    public static boolean isEnableWidgetAsyncSnapshot() {
        return SwitchManager.isGrayOpen("ga_mini_widget_async_snapshot_android", false);
    }

    public static boolean isEnableUrlDDReplace() {
        return SwitchManager.isFeatureOpen("ra_url_dd_replace_android");
    }

    public static boolean isEnablePermissionGroup() {
        return SwitchManager.isFeatureOpen("ra_permission_group_android");
    }

    public static boolean isEnableMiniWidgetSnapshotCheck() {
        return SwitchManager.isFeatureOpen("ra_mini_widget_snapshot_check_android");
    }

    public static boolean isEnableMiniWidgetReuse() {
        return SwitchManager.isFeatureOpen("ra_mini_widget_reuse_android");
    }

    public static boolean isEnableMiniAppLeaveConfirm() {
        return SwitchManager.isFeatureOpen("ra_mini_app_leave_confirm_android");
    }

    public static boolean isDisableBlankPageShowErrorDialog() {
        return SwitchManager.isGrayOpen("ga_disable_blank_page_error_dialog_android", false);
    }

    /**
     * On Android 11 and later a floating window is removed through its manager only while this
     * switch is on.
     */
    public static boolean isFloatWindowManageRemoveEnableTarget4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && SwitchManager.isFeatureOpen("ra_float_window_manage_remove_android");
    }

    /**
     * True when the app targets API 30 or later, where package visibility hides other apps from
     * resolveActivity, so an unresolved intent may still be startable.
     */
    public static boolean isGpTarget30(Context context) {
        return context != null && context.getApplicationInfo() != null
                && context.getApplicationInfo().targetSdkVersion >= 30;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMainProcess() {
        Context context = Doraemon.getContext();
        if (context == null) {
            return true;
        }
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        return processName == null || processName.equals(context.getPackageName());
    }

    /**
     * The OA tab counts as visible when the home screen is in front with that tab selected.
     */
    public static boolean isOATabVisible(Activity top) {
        return top != null && !top.isFinishing() && top.getClass().getSimpleName().equals("HomeActivity")
                && sHomeTabPosition == HOME_TAB_OA;
    }

    /**
     * True when the user belongs to no organization with this corp id.
     */
    public static boolean isNotMyOrg(String corpId) {
        if (TextUtils.isEmpty(corpId)) {
            return false;
        }
        return ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId) <= 0;
    }

    public static String getLanguageStr() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    /**
     * Picks the text for the current language from a map keyed like "zh_CN" or "en_US": the exact
     * tag first, then the same language in any country, then English, then any entry.
     */
    public static String getValueByLanguage(Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        String tag = getLanguageStr();
        String value = values.get(tag);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String language = Locale.getDefault().getLanguage();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            if (key != null && (key.equals(language) || key.startsWith(language + "_") || key.startsWith(language + "-"))
                    && !TextUtils.isEmpty(entry.getValue())) {
                return entry.getValue();
            }
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.startsWith("en") && !TextUtils.isEmpty(entry.getValue())) {
                return entry.getValue();
            }
        }
        for (String v : values.values()) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return null;
    }

    public static String getTextFromId(int resId) {
        Context context = Doraemon.getContext();
        return context != null ? context.getString(resId) : "";
    }

    /**
     * "dark" while the app runs in night mode, else "light".
     */
    public static String getColorTheme() {
        Context context = Doraemon.getContext();
        if (context != null) {
            int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (mode == Configuration.UI_MODE_NIGHT_YES) {
                return "dark";
            }
        }
        return "light";
    }

    /**
     * Darkens a colour by the ratio, keeping its alpha; "#3296FA" with 0.85 gives "#FF2A7FD4".
     */
    public static String caculateColor(String color, float ratio) {
        int c = Color.parseColor(color);
        int r = Math.min(255, Math.round(Color.red(c) * ratio));
        int g = Math.min(255, Math.round(Color.green(c) * ratio));
        int b = Math.min(255, Math.round(Color.blue(c) * ratio));
        return String.format(Locale.US, "#%02X%02X%02X%02X", Color.alpha(c), r, g, b);
    }

    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static ActivityManager.AppTask getCurrentTask(int taskId) {
        Context context = Doraemon.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null) {
            return null;
        }
        for (ActivityManager.AppTask task : tasks) {
            try {
                if (task.getTaskInfo().taskId == taskId) {
                    return task;
                }
            } catch (IllegalArgumentException e) {
                // the task went away while iterating
            }
        }
        return null;
    }

    public static boolean isJSONString(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
            } else {
                new JSONObject(trimmed);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads a flag that the server sends as a boolean, a number or a string.
     */
    public static boolean convertBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s) || "y".equalsIgnoreCase(s);
        }
        return false;
    }

    public static void logWXRender(String tag, String method, String url, Map<String, Object> options) {
        RuntimeTrace.trace("weex", tag, method, "url=", url, "options=", options);
    }

    /**
     * Writes the long-link session id as the "sid" cookie of every white-listed domain, so pages
     * served there know the signed-in session.
     */
    public static void addSIDToCookie() {
        String sid = LWP.getSessionId();
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String domain : WhiteListConsts.whiteLinkList) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String host = domain.startsWith(".") ? domain : "." + domain;
            cookieManager.setCookie("https://" + domain.replaceFirst("^\\.", ""),
                    "sid=" + sid + "; Domain=" + host + "; Path=/; Secure; HttpOnly");
        }
        cookieManager.flush();
    }

    /**
     * Fetches the url directly (off the web view) and wraps the answer for a web view; null when
     * the url is not http(s) or the request fails. Must run off the main thread.
     */
    public static WebResourceResponse getResponseByUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                conn.disconnect();
                return null;
            }
            String contentType = conn.getContentType();
            String mime = "application/octet-stream";
            String encoding = "utf-8";
            if (!TextUtils.isEmpty(contentType)) {
                String[] parts = contentType.split(";");
                mime = parts[0].trim();
                for (String part : parts) {
                    String p = part.trim();
                    if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                        encoding = p.substring("charset=".length());
                    }
                }
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            String reason = conn.getResponseMessage();
            InputStream in = conn.getInputStream();
            return new WebResourceResponse(mime, encoding, code, TextUtils.isEmpty(reason) ? "OK" : reason, headers, in);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, "getResponseByUrl", url, e.getMessage());
            return null;
        }
    }

    /**
     * Hands alipay links (alipays://, alipay://) to the system; true when the link was taken, so
     * the web view must not load it. The listener only hears of a page to load afterwards, which
     * a system hand-off never gives.
     */
    public static boolean interceptUrl(Activity activity, String url, AlipayInterceptListener listener) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("alipays://") && !lower.startsWith("alipay://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, "interceptUrl", url, e.getMessage());
        }
        return true;
    }

    public interface AlipayInterceptListener {
        void onResult(String resultUrl);
    }
}
