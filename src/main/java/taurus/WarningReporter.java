/*
 * Base for warning reporting in which every report method has an empty body. A subclass overrides
 * only the events it records, and calls to the rest are silently dropped. The short string
 * constants label each kind of warning. The digit-string codes label where a warning came from or
 * how a page opened. The int constants give a default level, a log tag value and the main-or-sub
 * resource kind. Overloads exist for callers holding more or less context, such as a domain alone
 * or a domain with a key and a source.
 */
package taurus;

import java.util.List;
import java.util.Map;

public abstract class WarningReporter {

    /**
     * Fully qualified name of this base class, not of any subclass, because it is fixed when the
     * class loads.
     */
    public static final String TAG = WarningReporter.class.getName();

    public static final String OCASSION_INDEX = "1";

    public void authFailWarn(String domain) {
    }

    /**
     * Richer overload carrying the key and source; the one-argument form does not forward to it,
     * so a subclass must override each form it wants.
     */
    public void authFailWarn(String domain, String key, String from) {
    }

    /**
     * 配置没有包含对某个域名的授权
     */
    public void configNoAuthWarn(String domain) {
    }


    /**
     * hpm规则配置告警
     * @param rule
     */
    public void hpmUpload(String rule) {

    }

    /**
     * jsconfig 没有包含对某个域名的授权的告警
     */
    public void jsConfigFailWarn(String domain) {
    }

    /**
     * jsconfig 没有包含对某个域名的授权的告警
     */
    public void jsConfigFailWarn(String domain, String key, String from) {
    }

    /**
     * jsapi调用js返回错误
     */
    public void jsErrorWarn(String domain, String error, String key, int jsApiCallResultCode) {
    }

    /**
     * jsapi上报告警，业务错误上报
     */
    public void jsReportWarn(String domain, String key) {
    }

    /**
     * Two overloads: one takes only a domain, the other a URL with the measured render duration.
     */
    public void longRenderWarn(String domain) {
    }

    public void longRenderWarn(String url, long duration) {
    }

    public void microAppUsabilityWarn(String appId) {
    }

    public void openWebViewBlankWarn(String errorMsg, boolean notification) {
    }

    /**
     * Carries the error code and message together with the URL that failed to open.
     */
    public void openWebViewFailWarn(int errorCode, String errorMsg, String url) {
    }

    /**
     * params is a free-form string map for extra fields; blank flags whether the page was found
     * blank.
     */
    public void openWebViewNewBlankWarn(String url, boolean blank, Map<String, String> params) {
    }

    /**
     * resourceType takes RES_TYPE_MAIN or RES_TYPE_SUB.
     */
    public void pageExceptionWarn(String type, int resourceType) {
    }

    public void pageExceptionWarn(String type) {
    }

    /**
     * SSL错误
     */
    public void warnSslError(String url, String type, int error) {
    }


    /**
     * lwp错误上报
     */
    public void warnLwpError(String url, String type, String data, String message) {
    }

    /**
     * safeTunnel lwp错误上报
     */
    public void warnSafeTunnelLwpError(String url, String type, String data) {
    }

    public void warnSafeTunnelLwpError(String url, String type, String data, String subType, String message) {
    }

    /**
     * Receives the URL of the dead web view along with a list of URLs visited before it.
     */
    public void warnWebViewDead(String url, List<String> lastUrlSet) {

    }

    /**
     * Type codes that label the kind of a warning; they are opaque strings compared as given.
     */
    public static final String TYPE_AUTO_ATTENDANCE = "a";
    public static final String TYPE_CONFIG = "b";
    public static final String TYPE_CONFIG_NOT_OAUTH = "d";
    public static final String TYPE_OAUTH = "c";
    /**
     * js告警上报
     */
    public static final String TYPE_JS_REPORT = "g";
    /**
     * 白屏上报
     */
    public static final String TYPE_BLANKDETECTOR = "q";
    public static final String TYPE_LONG_RENDER = "f";
    /**
     * js错误
     */
    public static final String TYPE_JS_ERROR = "o";
    /**
     * 页面加载错误
     */
    public static final String TYPE_PAGE_ERROR = "e";
    public static final String TYPE_PAGE_WRONG = "k";
    /**
     * WEEX错误上报
     */
    public static final String TYPE_WEEX_ERROR = "p";
    /**
     * HPM上报
     */
    public static final String TYPE_HPM_UPLOAD = "r";
    public static final String TYPE_MICROAPP_USABILITY = "n";
    /**
     * lwp错误上报
     */
    public static final String TYPE_LWP_ERROR = "m";
    /**
     * 安全通道lwp错误上报
     */
    public static final String TYPE_SAFE_TUNNEL_LWP = "m";
    /**
     * Weex包错误
     */
    public static final String TYPE_WEEX_PACKAGE_ERROR = "s";
    public static final String TYPE_ALIPAY_PACKAGE_ERROR = "u";
    public static final String TYPE_ALIPAY_MINI_CORE_ERROR = "t_core";
    /**
     * App的包解析错误
     */
    public static final String TYPE_PARSE_ALIPAY_PACKAGE_ERROR = "v";
    /**
     * http request api调用错误
     */
    public static final String TYPE_ALIPAY_API_HTTP_REQUEST_ERROR = "w";

    /**
     * Default for the level argument of warn(int, int, Map).
     */
    public static final int LIGHT_APP_WARING_LEVEL_DEFAULT = 1;

    public static final int LIGHT_APP_WARING_LOG_TAG = 7;

    /**
     * 白屏上报
     */
    public static final String TYPE_ALIPAY_MINI_WHITE_SCREEN = "t";

    /**
     * Generic entry point taking numeric which and level values plus free-form string params; like
     * every hook here, it does nothing unless overridden.
     */
    public void warn(int which, int level, Map<String, String> params) {

    }

    /**
     * Map-only variant with no separate kind or level arguments.
     */
    public void warn(Map<String, String> eventStatistics) {

    }

    /**
     * Values for pageExceptionWarn's resourceType: 1 for the main resource, 2 for a sub-resource.
     */
    public static final int RES_TYPE_MAIN = 1;
    public static final int RES_TYPE_SUB = 2;

    public void warnUnauthorized(String appId, String postData) {
    }

    public void warnUnauthorized() {
    }

    public void warnAppOpen(String corpId, String url, String postData, String caninclude, String error) {
    }

    /**
     * 微信小程序包下载异常
     */
    public void downloadWXMiniPackageError(String reason, String message, String category) {
    }

    /**
     * 微信小程序查询异常
     */
    public void queryWXMiniPackageError(String reason, String message, String statusCode, String category) {
    }

    /**
     * Decimal digit strings from "1" to "10", kept as a set apart from the letter type codes
     * above.
     */
    public static final String TYPE_FROM_JSAPI = "5";
    public static final String TYPE_FROM_HPM = "6";
    public static final String TYPE_FROM_WHITE_DOMAIN = "7";
    public static final String TYPE_FROM_UNAUTHORIZED = "8";
    public static final String TYPE_OFFLINE_TASK = "9";
    public static final String TYPE_OPEN_WEBVIEW_NO_BLANK = "10";
    public static final String TYPE_SSL_ERROR = "2";
    public static final String TYPE_UNOPEN = "1";
    public static final String TYPE_OPEN_WEBVIEW_BLANK = "3";
    public static final String TYPE_OPEN_WEBVIEW_FAIL = "4";

    public void miniAppBlankError(String message, String source, String resUrl) {

    }

    public void fetchAlipayPackageConfigError(int code) {

    }

    /**
     * 小程序 http request api 调用错误
     *
     * @param code:错误码
     * @param type：调用该能力的api的类型
     * @param appId：轻应用的appId
     */
    public void miniAppHttpRequestApiError(int code, String type, String appId) {
    }

    /**
     * Takes a numeric code with its error text and the app id the package belonged to.
     */
    public void downloadAlipayPackageError(int code, String errorString, String appId) {

    }

    /**
     * code and degradeRatio are longs, unlike the int codes of the other hooks.
     */
    public void weexErrorWarn(String type, long code, long degradeRatio, String errorText) {

    }

    public void ucFailWhenOpenMiniApp(String appId, String packageType) {

    }
}
