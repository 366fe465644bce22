/*
 * Builds structured log records for the container and hands them to the logger held by
 * WindmillManager. Each record is a JSON object with stage, code, msg and a data object made from
 * alternating key/value strings. The object is serialised to one string and logged at the given
 * Android log level. The nested classes fix the stage and the code constants for startup,
 * packaging, routing, downgrade, rendering, invocation and H5 events, and all of them funnel into
 * logEventForTag. When no logger is registered, records are built and then dropped.
 */
package com.taobao.windmill.bundle.container.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import taurus.AppConfigLoader;
import taurus.Logger18;
import taurus.WMLAppHost;
import taurus.WindmillManager;

public class WMLLogUtils {
    /**
     * Base log tag; logEventForTag adds "." and the caller's tag to it.
     */
    public static final String TAG = "windmill";

    public static void logEvent(int level, Stage stage, String code, String msg, String... datas) {
        JSONObject json = new JSONObject();
        json.put("stage", stage.toString());
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", buildDataJson(datas));
        // The logger is fetched on every call, so one registered later takes effect at once; a
        // null logger makes the call return silently.
        Logger18 logger = WindmillManager.getInstance().getLogger();
        if (logger == null) {
            return;
        }
        // Only DEBUG, INFO, WARN and ERROR are written; any other level, such as Log.VERBOSE,
        // falls through and nothing is logged.
        if (Log.DEBUG == level) {
            logger.logd(TAG, json.toJSONString());
        } else if (Log.INFO == level) {
            logger.logi(TAG, json.toJSONString());
        } else if (Log.WARN == level) {
            logger.logw(TAG, json.toJSONString());
        } else if (Log.ERROR == level) {
            logger.loge(TAG, json.toJSONString());
        }
    }

    /**
     * Works like logEvent but with a tag suffix: tag "app1" logs under "windmill.app1". Most
     * callers pass an app id as the tag.
     */
    public static void logEventForTag(int level, String tag, Stage stage, String code, String msg, String... datas) {

        JSONObject json = new JSONObject();
        json.put("stage", stage.toString());
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", buildDataJson(datas));
        Logger18 logger = WindmillManager.getInstance().getLogger();
        if (logger == null) {
            return;
        }
        if (android.util.Log.DEBUG == level) {
            logger.logd(TAG + "." + tag, json.toJSONString());
        } else if (android.util.Log.INFO == level) {
            logger.logi(TAG + "." + tag, json.toJSONString());
        } else if (android.util.Log.WARN == level) {
            logger.logw(TAG + "." + tag, json.toJSONString());
        } else if (android.util.Log.ERROR == level) {
            logger.loge(TAG + "." + tag, json.toJSONString());
        }
    }

    /**
     * Turns alternating keys and values into an object. For example, ("url","a","","b") gives
     * {"url":"a"}. No arguments, or an odd count such as ("url","a","type"), gives null, so the
     * record's data field is null.
     */
    private static JSONObject buildDataJson(String... datas) {
        if (datas == null || (datas.length == 0)) {
            return null;
        }
        if (datas.length % 2 != 0) {
            return null;
        }
        JSONObject datajson = new JSONObject();
        for (int i = 0; i < datas.length; i = i + 2) {
            // An empty or null key drops only its own pair; the following pairs stay aligned
            // because i always advances by two.
            if (!TextUtils.isEmpty(datas[i]))
            datajson.put(datas[i], datas[i + 1]);
        }
        return datajson;
    }

    /**
     * Each record stores the stage as its enum constant name, for example "ROUTER".
     */
    public static enum Stage {
        INITIALIZER,
        PACKAGE,
        ROUTER,
        AUTH,
        DOWNGRDAE,
        RENDER,
        INVOKER,
        H5,
    }

    public static class InitLog{
        public static final String FAIL_NULL_APP_CODE = "FAIL_NULL_APP_CODE";
        public static final String FAIL_BAD_APP_CODE = "FAIL_BAD_APP_CODE";
        public static final String SUCESSS = "SUCESSS";

        /**
         * The app code details are serialised to a string first, so the data's "appCode" entry
         * holds JSON text inside the outer JSON. A null runMode or status is logged as "".
         */
        public static void logInitSuccess(AppCodeModel appCodeModel) {
            JSONObject dataJson = new JSONObject();
            dataJson.put("version", appCodeModel.getVersion());
            dataJson.put("runMode", appCodeModel.runMode == null ? "" : appCodeModel.runMode.name());
            dataJson.put("orgUrl", appCodeModel.orgUrl);
            dataJson.put("startPath", appCodeModel.startPath);
            dataJson.put("query", appCodeModel.query);
            dataJson.put("zCacheKey", appCodeModel.getZCacheKey());
            dataJson.put("status", appCodeModel.getStatus() != null ? appCodeModel.getStatus().name() : "");
            // The record is tagged with the app id and also carries the platform name, the device
            // model and the release string from the imported Build class.
            logEventForTag(Log.DEBUG, appCodeModel.getAppId(), Stage.INITIALIZER, SUCESSS, "",
                "platform", "Android",
                "model", Build.getMODEL().toString(),
                "appVersion", Build.VERSION.getRELEASE(),
                "appCode", dataJson.toJSONString());
        }

        /**
         * Not tagged, so it logs under plain "windmill" at WARN level.
         */
        public static void logBadAppCode(String appCode) {
            logEvent(Log.WARN, Stage.INITIALIZER, FAIL_BAD_APP_CODE, "", "appCode", appCode);
        }
    }

    public static class PackageLog{
        public static final String SUCCESS_MTOP = "SUCCESS_MTOP";
        /**
         * Constants ending in "_" are prefixes that get the caller's error code appended. For
         * example, FAIL_MTOP_ with "404" gives the code "FAIL_MTOP_404".
         */
        public static final String FAIL_MTOP_ = "FAIL_MTOP_";
        public static final String SUCCESS_ZCACHE = "SUCCESS_ZCACHE";
        public static final String FAIL_ZCACHE_ = "FAIL_ZCACHE_";
        public static final String SUCCESS_SNAP = "SUCCESS_SNAP";
        public static final String FAIL_SNAP_ = "FAIL_SNAP_";

        public static final String SUCCESS_INFO = "SUCCESS_INFO";
        public static final String FAIL_INFO_ = "FAIL_INFO_";
        public static final String SUCCESS_CONFIG = "SUCCESS_CONFIG";
        public static final String FAIL_CONFIG_ = "FAIL_CONFIG_";

        /**
         * Tagged with the app id from the model itself. minSdkVersion goes through String.valueOf,
         * because every data value must be a String.
         */
        public static void logMtopSuccess(AppInfoModel appInfoModel) {
            logEventForTag(Log.DEBUG, appInfoModel.appInfo.appId, Stage.PACKAGE, SUCCESS_MTOP, "",
                "version", appInfoModel.appInfo.version,
                "zCacheKey", appInfoModel.appInfo.zCacheKey,
                "zipUrl", appInfoModel.appInfo.zipUrl,
                "minSdkVersion", String.valueOf(appInfoModel.appInfo.minSdkVersion),
                "schemaData", appInfoModel.appInfo.schemaData,
                "templateZcacheKey", appInfoModel.appInfo.templateZcacheKey,
                "templateAppId", appInfoModel.appInfo.templateAppId);
        }

        /**
         * Failure methods put errorInfo in msg and pass no data pairs, so data is null for them.
         */
        public static void logMtopFail(String tag, String errorCode, String errorInfo) {
            logEventForTag(Log.WARN, tag, Stage.PACKAGE, FAIL_MTOP_ + errorCode, errorInfo);
        }

        public static void logZcacheSuccess(String tag) {
            logEventForTag(Log.DEBUG, tag, Stage.PACKAGE, SUCCESS_ZCACHE, "");
        }

        public static void logZcacheFail(String tag, String errorCode, String errorInfo) {
            logEventForTag(Log.WARN, tag, Stage.PACKAGE, FAIL_ZCACHE_ + errorCode, errorInfo);
        }

        public static void logSnapSuccess(String tag) {
            logEventForTag(Log.DEBUG, tag, Stage.PACKAGE, SUCCESS_SNAP, "");
        }

        public static void logSnapFail(String tag, String errorCode, String errorInfo) {
            logEventForTag(Log.WARN, tag, Stage.PACKAGE, FAIL_SNAP_ + errorCode, errorInfo);
        }

        /**
         * Logs a smaller set of fields than logMtopSuccess, and the tag comes from the caller
         * rather than from the model.
         */
        public static void logInfoSuccess(String tag, AppInfoModel appInfoModel) {
            logEventForTag(Log.DEBUG, tag, Stage.PACKAGE, SUCCESS_INFO, "",
                "version", appInfoModel.appInfo.version,
                "zCacheKey", appInfoModel.appInfo.zCacheKey,
                "zipUrl", appInfoModel.appInfo.zipUrl,
                "minSdkVersion", String.valueOf(appInfoModel.appInfo.minSdkVersion));
        }

        /**
         * The raw app info text is kept under the "appInfo" key so the failing input can be
         * inspected.
         */
        public static void logInfoFail(String tag, String errorCode, String errorInfo, String appInfoData) {
            logEventForTag(Log.WARN, tag, Stage.PACKAGE, FAIL_INFO_ + errorCode, errorInfo, "appInfo", appInfoData);
        }

        /**
         * Records only the SUCCESS_CONFIG code at DEBUG level, with empty msg and null data.
         */
        public static void logConfigSuccess(String tag, AppConfigLoader.LoadResult loadResult) {
            logEventForTag(Log.DEBUG, tag, Stage.PACKAGE, SUCCESS_CONFIG, "");
        }

        public static void logConfigFail(String tag, String errorCode, String errorInfo) {
            logEventForTag(Log.WARN, tag, Stage.PACKAGE, FAIL_CONFIG_ + errorCode, errorInfo);
        }
    }


    public static class RouterLog{
        public static final String SUCCESS_TAB = "SUCCESS_TAB"; //切换tab成功
        public static final String SUCCESS_PAGE = "SUCCESS_PAGE"; //进入页面成功
        public static final String FAIL_PAGE_NOT_FOUND = "FAIL_PAGE_NOT_FOUND"; //page页面找不到

        public static final String SUCCESS_OPEN = "SUCCESS_OPEN"; //进入页面成功
        public static final String FAIL_OPENPAGE_NOT_FOUND = "FAIL_OPENPAGE_NOT_FOUND"; //page页面找不到

        public static final String SUCCESS_SWTICH = "SUCCESS_SWTICH"; //swicthTab切换tab成功
        public static final String FAIL_SWITCHPAGE_NOT_FOUND = "FAIL_SWITCHPAGE_NOT_FOUND";


        public static void logTabSuccess(String tag, String url) {
            logEventForTag(Log.DEBUG, tag, Stage.ROUTER, SUCCESS_TAB, "",
                "url", url);
        }

        public static void logPageSuccess(String tag, WMLAppManifest.PageModel pageModel) {
            logEventForTag(Log.DEBUG, tag, Stage.ROUTER, SUCCESS_PAGE, "",
                "url", pageModel.url,
                "type", pageModel.type == null ? "" : pageModel.type.name());
        }

        /**
         * Serialises the whole manifest into the data entry "data"; a null manifest is logged as
         * "".
         */
        public static void logPageNotFound(String tag, WMLAppManifest manifest) {
            logEventForTag(Log.WARN, tag, Stage.ROUTER, FAIL_PAGE_NOT_FOUND, "",
                "data", manifest == null ? "" : JSONObject.toJSON(manifest).toString());
        }

        /**
         * A null page type is logged as "" instead of calling name() on null.
         */
        public static void logOpenSuccess(String tag, WMLPageModel wmlPageModel) {
            logEventForTag(Log.DEBUG, tag, Stage.ROUTER, SUCCESS_OPEN, "",
                "url", wmlPageModel.getPageUrl(),
                "type", wmlPageModel.getPageType() == null ? "" : wmlPageModel.getPageType().name());
        }

        public static void logOpenNotFound(String tag, String url) {
            logEventForTag(Log.WARN, tag, Stage.ROUTER, FAIL_OPENPAGE_NOT_FOUND, "",
                "url", url);
        }

        public static void logSwitchSuccess(String tag, WMLPageModel wmlPageModel) {
            logEventForTag(Log.DEBUG, tag, Stage.ROUTER, SUCCESS_SWTICH, "",
                "url", wmlPageModel.getPageUrl(),
                "type", wmlPageModel.getPageType() == null ? "" : wmlPageModel.getPageType().name());
        }

        public static void logSwitchNotFound(String tag, String url) {
            logEventForTag(Log.WARN, tag, Stage.ROUTER, FAIL_SWITCHPAGE_NOT_FOUND, "",
                "url", url);
        }

        /**
         * Generic ROUTER-stage entry; datas is passed through unchanged, so the same pairing rules
         * apply.
         */
        public static void log(int level, String tag, String code, String msg, String... datas) {
            logEventForTag(level, tag, Stage.ROUTER, code, msg, datas);
        }
    }

    public static class DowngradeLog{
        public static final String FAIL_DOWNGRADE_ = "FAIL_DOWNGRADE_";
        /**
         * A null container drops the event; otherwise the container's app id becomes the tag.
         */
        public static void logDowngradeFail(WMLAppHost container,  String url, String errorCode, String errorInfo) {
            if (container == null) {
                return;
            }
            logEventForTag(Log.WARN, container.getAppId(), Stage.DOWNGRDAE, FAIL_DOWNGRADE_ + errorCode, errorInfo,
                "url", url);
        }

        public static void log(int level, String tag, String code, String msg, String... datas) {
            logEventForTag(level, tag, Stage.DOWNGRDAE, code, msg, datas);
        }
    }

    public static class RenderLog{
        public static final String SUCCESS_APP = "SUCCESS_APP";
        public static final String FAIL_APP_ = "FAIL_APP_";
        public static final String SUCCESS_RENDER = "SUCCESS_RENDER";
        public static final String FAIL_RENDER_ = "FAIL_RENDER_";
        public static final String FAIL_WORKER_ = "FAIL_WORKER_";

        /**
         * A successful render is recorded under SUCCESS_APP.
         */
        public static void logRenderSuccess(String tag) {
            logEventForTag(Log.DEBUG, tag, Stage.RENDER, SUCCESS_APP, "");
        }

        public static void logAppFail(String tag, String errorCode, String errorInfo) {
            logEventForTag(Log.WARN, tag, Stage.RENDER, FAIL_APP_ + errorCode, errorInfo);
        }

        public static void logWorkerFail(String tag, String errorCode, String errorInfo) {
            logEventForTag(Log.WARN, tag, Stage.RENDER, FAIL_WORKER_ + errorCode, errorInfo);
        }
        public static void logRenderFail(String tag, String errorCode, String errorInfo) {
            logEventForTag(Log.WARN, tag, Stage.RENDER, FAIL_RENDER_ + errorCode, errorInfo);
        }

        public static void logRender(int level, String tag, String code, String msg, String... datas) {
            logEventForTag(level, tag, Stage.RENDER, code, msg, datas);
        }
    }

    /**
     * Callers supply the code, such as SUCCESS or FAIL, and the level themselves.
     */
    public static class InvokerLog{
        public static final String SUCCESS = "SUCCESS";
        public static final String FAIL = "FAIL";

        public static void log(int level, String tag, String code, String msg, String... datas) {
            logEventForTag(level, tag, Stage.INVOKER, code, msg, datas);
        }
    }

    public static class H5Log2 {
        public static final String SUCCESS_AJAX = "SUCCESS_AJAX";
        public static final String FAIL_AJAX = "FAIL_AJAX";
        public static final String FAIL_CONSOLE = "FAIL_CONSOLE";


        /**
         * Like the other underscore-ending constants, these are prefixes that take an appended
         * error code.
         */
        public static final String FAIL_SSL_ = "FAIL_SSL_";
        public static final String FAIL_ = "FAIL_";
        public static final String FAIL_HTTP_ = "FAIL_HTTP_";

        /**
         * Generic H5-stage entry; datas follows the same key/value pairing rules.
         */
        public static void logH5(int level, String tag, String code, String msg, String... datas) {
            logEventForTag(level, tag, Stage.H5, code, msg, datas);
        }
    }
}
