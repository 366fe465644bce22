/*
 * Reads the query of a Flutter page URL: the page name (f_page), the callback id, how the page
 * opens (single task, transparent, float or modal mode, the f_t_mode of FlutterParamKeys) and the
 * parameters handed to the page.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlutterUrlUtils {
    public static final String KEY_PAGE_NAME = FlutterParamKeys.PAGE_KEY;
    public static final String KEY_CALLBACK_ID = "callbackId";
    public static final String KEY_SINGLE_TASK = "singleTask";
    public static final String KEY_TRANSPARENT = "transparent";
    public static final String KEY_MODE = FlutterParamKeys.TRANS_MODE_KEY;
    public static final String MODE_FLOAT = "float";
    public static final String MODE_MODAL = "modal";
    public static final String KEY_FORBID_STATUS_BAR_REFRESH = "forbidStatusBarRefresh";
    public static final String KEY_MODULE_ID = "moduleId";
    public static final String KEY_USE_APP_PASS_PARAMS = "useAppPassParams";

    private FlutterUrlUtils() {
    }

    /** The query parameters of uri in their order, each value as the text it has in the URL. */
    public static Map<String, Object> parseQueryParams(Uri uri) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static Map<String, Object> parseQuery(Uri uri) {
        return parseQueryParams(uri);
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params == null ? null : params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static boolean flag(Map<String, Object> params, String key) {
        Object value = params == null ? null : params.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value == null ? null : String.valueOf(value);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static String getPageName(Map<String, Object> params) {
        return text(params, KEY_PAGE_NAME);
    }

    public static String getCallbackId(Map<String, Object> params) {
        return text(params, KEY_CALLBACK_ID);
    }

    public static boolean isSingleTask(Map<String, Object> params) {
        return flag(params, KEY_SINGLE_TASK);
    }

    public static boolean isTransparent(Map<String, Object> params) {
        return flag(params, KEY_TRANSPARENT);
    }

    public static boolean isFloatMode(Map<String, Object> params) {
        return MODE_FLOAT.equalsIgnoreCase(text(params, KEY_MODE));
    }

    public static boolean isModalMode(Map<String, Object> params) {
        return MODE_MODAL.equalsIgnoreCase(text(params, KEY_MODE));
    }

    public static boolean isForbidStatusBarRefresh(Map<String, Object> params) {
        return flag(params, KEY_FORBID_STATUS_BAR_REFRESH);
    }

    public static boolean hasModuleId(Map<String, Object> params) {
        return !TextUtils.isEmpty(text(params, KEY_MODULE_ID));
    }

    public static boolean usesAppPassParams(Map<String, Object> params) {
        return flag(params, KEY_USE_APP_PASS_PARAMS);
    }

    /**
     * The parameters without empty values; with convertFlags, "true" and "false" become Booleans.
     */
    public static Map<String, Object> filterParams(Map<String, Object> params, boolean convertFlags) {
        Map<String, Object> result = new HashMap<>();
        if (params == null) {
            return result;
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object value = e.getValue();
            if (value == null || (value instanceof String && ((String) value).isEmpty())) {
                continue;
            }
            if (convertFlags && value instanceof String
                    && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
                value = Boolean.valueOf((String) value);
            }
            result.put(e.getKey(), value);
        }
        return result;
    }

    /**
     * The parameters handed to the page: all of them when navigating (isNav), otherwise without the
     * keys that only tell how the page opens.
     */
    public static Map<String, Object> getPageParams(Map<String, Object> params, boolean isNav) {
        Map<String, Object> result = filterParams(params, true);
        if (!isNav) {
            result.remove(KEY_CALLBACK_ID);
            result.remove(KEY_SINGLE_TASK);
            result.remove(KEY_TRANSPARENT);
            result.remove(KEY_MODE);
        }
        return result;
    }
}
