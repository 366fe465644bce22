/*
 * Stand-in for the Nebula H5Utils (outside web container SDK): null-safe reads of JSON (the number, boolean and
 * list reads are Ariver's JSONUtils) and Bundle values, the app context, providers and services, thread and
 * process helpers.
 */
package dingtalk.alipay.mobile.nebula.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dingtalk.alipay.mobile.nebulacore.manager.H5ProviderManagerImpl;

public class H5Utils {
    private static final String TAG = "H5Utils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final ExecutorService NORMAL = Executors.newFixedThreadPool(2);
    private static String sProcessName;

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static <T> T getProvider(String name) {
        return H5ProviderManagerImpl.getInstance().getProvider(name);
    }

    public static <T> T findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    /** The pool for the named kind of work ("IO", "URGENT", ...): IO-bound work gets the unbounded pool. */
    public static Executor getExecutor(String type) {
        return "IO".equalsIgnoreCase(type) || "RPC".equalsIgnoreCase(type) ? IO : NORMAL;
    }

    public static boolean isDebuggable(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        if (isMain()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runNotOnMain(String type, Runnable runnable) {
        if (isMain()) {
            getExecutor(type).execute(runnable);
        } else {
            runnable.run();
        }
    }

    private static String processName() {
        if (sProcessName == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                sProcessName = Application.getProcessName();
            } else {
                Context context = getContext();
                ActivityManager am = context == null ? null
                        : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == Process.myPid()) {
                            sProcessName = info.processName;
                        }
                    }
                }
            }
        }
        return sProcessName;
    }

    public static boolean isMainProcess() {
        Context context = getContext();
        String name = processName();
        return context == null || name == null || name.equals(context.getPackageName());
    }

    /** Whether this runs in a separate mini-app (":lite") process. */
    public static boolean isInTinyProcess() {
        String name = processName();
        return name != null && name.contains(":lite");
    }

    /** Whether the host is the payment wallet app; this host is not. */
    public static boolean isInWallet() {
        return false;
    }

    public static boolean isNebulaActivity(Activity activity) {
        return activity != null && activity.getClass().getName().contains("H5Activity");
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.containsKey(key)) {
            return defaultValue;
        }
        Object value = json.get(key);
        return value == null ? defaultValue : value instanceof String ? (String) value : String.valueOf(value);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return JSONUtils.getInt(json, key, defaultValue);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        return JSONUtils.getLong(json, key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return JSONUtils.getBoolean(json, key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        Object value = json == null ? null : json.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed != null ? parsed : defaultValue;
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        Object value = json == null ? null : json.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            JSONArray parsed = parseArray((String) value);
            return parsed != null ? parsed : defaultValue;
        }
        return defaultValue;
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, "");
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : "true".equalsIgnoreCase(String.valueOf(value));
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            H5Log.e(TAG, "parseObject failed", e);
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (Exception e) {
            H5Log.e(TAG, "parseArray failed", e);
            return null;
        }
    }

    public static List<String> toStringArray(JSONArray array) {
        return JSONUtils.toStringArray(array);
    }

    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            H5Log.e(TAG, "readBytes failed", e);
            return null;
        }
    }

    /** Resolves a relative URL against the page URL. */
    public static String getAbsoluteUrlV2(String baseUrl, String url, Bundle params) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null || baseUrl == null) {
            return url;
        }
        try {
            return new java.net.URI(baseUrl).resolve(url).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
