/*
 * Extracts page-opening parameters from a Uri or a plain query string into a String-to-Object map,
 * and reads single flags from such a map. getQueryParams and parseQuery build the map, and
 * getQueryMap parses the nested string stored under f_query. The other getters look up keys from
 * FlutterParamKeys.UriParamKeys or literal names. On null or empty input every method returns an
 * empty map, an empty or null string, or false rather than throwing.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 内部标准接口私有工具类
 */
public class UriQueryParser {
    /**
     * 获取uri中的参数
     *
     * @param uri 地址Uri
     * @return 纯query params
     */
    public static Map<String, Object> getQueryParams(Uri uri) {
        Map<String, Object> params = new HashMap<>();
        if (uri == null) {
            return params;
        }
        Set<String> paramSet = uri.getQueryParameterNames();
        if (paramSet != null) {
            // Empty parameter names are skipped. For a repeated key, getQueryParameter returns the
            // first decoded value, so later values are dropped.
            for (String paramKey : paramSet) {
                if (TextUtils.isEmpty(paramKey)) {
                    continue;
                }
                String paramValue = uri.getQueryParameter(paramKey);
                params.put(paramKey, paramValue);
            }
        }
        return params;
    }

    /**
     * 解析url参数字符串
     *
     * @param queryStr         参数字符串
     * @param urlDecodeEnabled 打开关闭decode功能
     * @return 参数集合
     */
    public static Map<String, Object> parseQuery(String queryStr, boolean urlDecodeEnabled) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(queryStr)) {
            return params;
        }
        try {
            if (urlDecodeEnabled) {
                // The whole string is decoded before it is split, so an encoded %26 or %3D inside
                // a value becomes a separator. A malformed escape throws here, and because nothing
                // has been added yet the method returns an empty map.
                queryStr = URLDecoder.decode(queryStr, "UTF-8");
            }
            String[] keyValues = queryStr.split("&");
            for (String keyValue : keyValues) {
                if (TextUtils.isEmpty(keyValue)) {
                    continue;
                }

                // Only pairs with exactly two parts are kept: "a=1&&b=2&c" gives {a=1, b=2}.
                // "a=1=2" and "a=" are dropped because split yields three parts and one part,
                // while "=b" keeps an empty key. A later duplicate key overwrites an earlier one.
                String[] keyAndValue = keyValue.split("=");
                if (keyAndValue.length == 2) {
                    params.put(keyAndValue[0], keyAndValue[1]);
                }
            }
        } catch (Exception e) {
            FlutterLogger.log("FlutterUriUtils", CommonUtils.getAppendString("decode query err=", e.getMessage()));
        }

        return params;
    }

    /**
     * 获取f_page的值
     *
     * @param params url的query的params的map
     * @return f_page的值
     */
    public static String getPage(Map<String, Object> params) {
        // Returns "" for a null or empty map, but null when the map has entries and no f_page; a
        // non-String value throws ClassCastException.
        return params == null || params.isEmpty() ? "" : (String) params.get(FlutterParamKeys.UriParamKeys.PAGE_PARAM);
    }

    /**
     * 获取Uri的query部分
     *
     * @param params 参数
     * @return 解析后的query参数
     */
    public static Map<String, Object> getQueryMap(Map<String, Object> params, boolean urlDecodeEnabled) {
        Map<String, Object> queryMap = new HashMap<>();
        if (params == null || params.isEmpty()) {
            return queryMap;
        }
        // f_query holds its own query string, which parseQuery turns into a second map; a
        // non-String value here throws ClassCastException.
        String queryStr = (String) params.get(FlutterParamKeys.UriParamKeys.QUERY_PARAM);
        if (TextUtils.isEmpty(queryStr)) {
            return queryMap;
        }

        return parseQuery(queryStr, urlDecodeEnabled);
    }

    /**
     * 获取uniqueId的值
     *
     * @param params url的query的params的map
     * @return uniqueId的值
     */
    public static String getUniqueId(Map<String, Object> params) {
        return params == null || params.isEmpty() ? null : (String) params.get(FlutterParamKeys.UriParamKeys.UNIQUE_ID_PARAM);
    }

    /**
     * 是否开启Fade动画
     *
     * @param params url的query的params的map
     */
    public static boolean isFadeIn(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return false;
        }

        String fadeIn = (String) params.get(FlutterParamKeys.UriParamKeys.FADE_IN_PARAM);
        if (TextUtils.isEmpty(fadeIn)) {
            return false;
        }
        // Only the exact string "1" enables fade-in; "true" or "01" do not.
        return fadeIn.equals("1");
    }

    /**
     * 获取转场方式，通过transMode查询
     *
     * @param queryParams 参数map
     */
    public static String getTransMode(Map<String, Object> queryParams) {
        // A null map, an empty map and a missing key all yield null, which isFloatMode and
        // isModalMode treat as neither mode through TextUtils.equals.
        String transMode = queryParams == null || queryParams.isEmpty() ? null :
                queryParams.get(FlutterParamKeys.UriParamKeys.TRANS_MODE_PARAM) == null ? null : (String) queryParams.get(FlutterParamKeys.UriParamKeys.TRANS_MODE_PARAM);
        return transMode;
    }

    /**
     * 是否是 float 转场方式
     *
     * @param params 参数map
     */
    public static boolean isFloatMode(Map<String, Object> params) {
        return TextUtils.equals("float", getTransMode(params));
    }

    /**
     * 是否是 modal 转场方式
     *
     * @param params url的query的params的map
     */
    public static boolean isModalMode(Map<String, Object> params) {
        return TextUtils.equals("modal", getTransMode(params));
    }

    /**
     * 状态栏是否禁止刷新
     *
     * @param params url的query的params的map
     */
    public static boolean isStatusBarRefreshForbidden(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return false;
        }
        Object isForbid = params.get("isForbidRefreshStatusBar");
        // Only the String "true" counts, so a Boolean true or "TRUE" returns false;
        // usesEngineGroup applies the same rule to ext_use_engine_group.
        if (isForbid instanceof String && isForbid.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要引擎组场景能力的FlutterActivity来打开页面
     */
    public static boolean usesEngineGroup(Map<String, Object> params) {
        boolean usesEngineGroup = false;
        if (params != null && !params.isEmpty()) {
            Object useMulti = params.get(FlutterParamKeys.UriParamKeys.USE_ENGINE_GROUP_PARAM);
            if (useMulti instanceof String && useMulti.equals("true")) {
                usesEngineGroup = true;
            }
        }
        return usesEngineGroup;
    }

    /**
     * 判断是否有moduleId参数
     */
    public static boolean hasModuleId(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return false;
        }
        Object moduleId = params.get("moduleId");
        String value = null;
        // A non-String moduleId, null and "" all count as absent.
        if (moduleId != null && moduleId instanceof String) {
            value = (String) moduleId;
        }
        return !TextUtils.isEmpty(value);
    }
}
