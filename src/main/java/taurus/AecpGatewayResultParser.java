/*
 * Turns a raw network response into an ApiResult for the caller. handleResponse first maps
 * negative status codes to localized failures. It then sends retryable requests through
 * parseCommon, which converts the whole body to the requested type, and all other requests through
 * parseAecpResponse. parseAecpResponse reads a gateway wrapper with success, content and error
 * fields, then decodes content with parseJsonResult. Gateway error codes go through
 * handleErrorCode, which may refresh the token, log out, or throw RetryException out of
 * handleResponse. handleError covers transport exceptions.
 */
package taurus;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.network.api.AecpGatewayResponse;
import com.alibaba.dinggov.taurus.network.LocalErrorCode;
import com.alibaba.dinggov.taurus.network.exception.RetryException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.taurus.config.ConfigService;

import java.io.IOException;
import java.lang.reflect.Type;

public class AecpGatewayResultParser implements ResultHandler {

    private static final String TAG = "AecpGatewayResultParse";
    /**
     * Null until the first isOrgJsonParseEnabled call, then holds the cached choice for the life
     * of this parser; config changes made after that are not seen.
     */
    private Boolean useOrgJsonParse;

    /**
     * Negative status codes never reach the parsers: they are reported, logged and returned as
     * failures whose code is the status as a string, e.g. -200 gives code "-200" with the
     * over-time tip. For non-negative codes the parsed result also receives the response headers.
     * A RetryException thrown while parsing is not caught here.
     */
    @Override
    public NetworkResult handleResponse(NetworkResponse rsp, RequestSpec spec) {
        long start = System.currentTimeMillis();
        int errorCode = rsp.getStatusCode();
        if (errorCode < 0) {
            NetworkReporter.reportRequestError(spec.getApiName(), rsp);
            Logger8.error("Network", TAG, spec.getApiName() + ": " + errorCode + ", " + rsp.getReason());
            ApiResult result;
            if (errorCode == -200) { //超时
                result = ApiResult.failure(String.valueOf(errorCode), AppContext2.getContext().getString(R3.string.response_tip_request_over_time));
            } else if (errorCode == -205) { //用户处于后台不对外不发生网络请求
                result = ApiResult.failure(String.valueOf(errorCode), AppContext2.getContext().getString(R3.string.response_tip_request_in_bg));
            } else {
                result = ApiResult.failure(String.valueOf(errorCode),
                        AppContext2.getContext().getString(R3.string.response_tip_error_default));
            }
            // The response text returned by getContentType is stored as the request id on every
            // result built in this class.
            result.setRequestId(rsp.getContentType());
            return result;
        }
        ApiResult result;
        // Retryable requests skip the gateway wrapper entirely; only the wrapper path is timed and
        // logged.
        if (spec.isRetryable()) {
            NetLogger.info("parseResultOrigin", "originResult: " + spec.isRetryable());
            result = parseCommon(spec, rsp);
        } else {
            result = parseAecpResponse(spec, rsp);
            long end = System.currentTimeMillis();
            NetLogger.info("解析用时[http]:", end - start + "");
        }
        // The headers map is passed as is and may be null; ApiResult.getHeaders replaces null with
        // an empty map.
        result.setHeaders(rsp.getResponseHeaders());
        return result;
    }

    /**
     * Treats the whole response as the payload: byte[] returns the raw body, String returns the
     * text unchanged, and any other type is decoded by fastjson, including non-public fields. Any
     * Throwable during decoding becomes a server-error failure instead of propagating, so the
     * caller always gets a result.
     */
    private ApiResult parseCommon(RequestSpec spec, NetworkResponse rsp) {
        Type type = spec.getResponseType();
        // A missing type is only logged; execution continues into the branches below.
        if (type == null) {
            NetLogger.error("parseResultCommon ", "type is not set");
        }
        try {
            Object result;
            if (type == byte[].class) {
                result = rsp.getBody();
            } else if (type == String.class) {
                result = rsp.getContentType();
            } else {
                result = JSON.parseObject(rsp.getContentType(), type, Feature.SupportNonPublicField);
            }
            ApiResult apiResult = new ApiResult(result, "", "", true);
            apiResult.setRequestId(rsp.getContentType());
            return apiResult;
        } catch (Throwable t) {
            ApiResult result = ApiResult.failure(LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,
                    "服务器数据返回异常");
            result.setRequestId(rsp.getContentType());
            return result;
        }
    }

    /**
     * Decoding runs in stages. If the wrapper fails to parse it stays null, and a server-error
     * failure is returned after reporting. If success is false, handleErrorCode runs first and may
     * throw; otherwise the wrapper's errorCode and errorMsg become the failure. If success is
     * true, content is parsed to a JSONObject when possible and handed, with the raw content, to
     * parseJsonResult.
     */
    private ApiResult parseAecpResponse(RequestSpec spec, NetworkResponse rsp) {
        String respContent = rsp.getContentType();
        Type type = spec.getResponseType();
        if (type == null) {
            NetLogger.error("parseResultCommon ", "type is not set");
        }
        JSONObject resultJson = null;
        AecpGatewayResponse aecpResponse = null;

        try {
            // Both branches fill the same wrapper; the org.json branch uses opt getters, so absent
            // fields become false, an empty string or 0 rather than failing.
            if (isOrgJsonParseEnabled()) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(respContent);
                aecpResponse = new AecpGatewayResponse();
                aecpResponse.success = jsonObject.optBoolean("success");
                aecpResponse.content = jsonObject.optString("content");
                aecpResponse.errorCode = jsonObject.optString("errorCode");
                aecpResponse.errorMsg = jsonObject.optString("errorMsg");
                aecpResponse.errorLevel = jsonObject.optString("errorLevel");
                aecpResponse.Code = jsonObject.optString("Code");
                aecpResponse.timeOffest = jsonObject.optLong("timeOffest");

            } else {
                aecpResponse = JSON.parseObject(respContent, AecpGatewayResponse.class, Feature.SupportNonPublicField);
            }
        } catch (Exception e) {
            Logger8.exception("Network", TAG, "aecp response is not json", e);
        } catch (OutOfMemoryError e) {
            Logger8.exception("Network", TAG, "OutOfMemoryError", e);
        }
        // These defaults apply when headers are null; any Request-Type other than lwp, including a
        // missing one, is reported as http.
        String requestId = "";
        String requestType = "http";
        if (rsp.getResponseHeaders() != null) {
            requestId = rsp.getResponseHeaders().get("Request-Id");
            requestType = rsp.getResponseHeaders().get("Request-Type");
            if (!TextUtils.equals(requestType, "lwp")) {
                requestType = "http";
            }
        }
        // Reporting happens before the success check, so failed and unparseable responses are
        // reported too, the latter with a null wrapper.
        NetworkReporter.reportResponse(rsp.getStatusCode(), rsp.getReason(), spec.getApiName(), aecpResponse, SystemClock.elapsedRealtime() - spec.getConnectTimeout(),
                requestId, requestType);

        if (aecpResponse == null) {
            ApiResult result = ApiResult.failure(LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,
                    AppContext2.getContext().getString(R3.string.response_tip_error_server));
            result.setRequestId(respContent);
            return result;
        }

        if (!aecpResponse.success) {
            Logger8.error("Network", TAG, spec.getApiName() + " aecpResponse error: " + respContent);

            // handleErrorCode returns true only after a successful token refresh, and then a
            // RetryException carrying the gateway code and message is thrown here.
            boolean handled = handleErrorCode(spec, spec.getApiName(), aecpResponse);
            if (handled) {
                throw new RetryException(aecpResponse.errorCode, aecpResponse.errorMsg);
            }

            if ("100".equals(aecpResponse.errorCode) && "InvalidTimeStamp".equals(aecpResponse.Code)) {
                aecpResponse.errorCode = aecpResponse.Code;
            }

            ApiResult result = ApiResult.failure(aecpResponse.errorCode, aecpResponse.errorMsg);
            result.setRequestId(respContent);
            return result;
        }

        // Content that is not a JSON object, such as an array or a bare string, leaves resultJson
        // null; parseJsonResult then decodes the raw content directly.
        try {
            resultJson = JSON.parseObject(aecpResponse.content);
        } catch (Exception e) {
            NetLogger.exception("parseResultCommon", "parse error", e);
            NetLogger.error("parseResultCommon", "parse error,content:" + aecpResponse.content);
        }
        try {
            // Any failure converting content to the requested type becomes a server-error failure
            // here.
            ApiResult apiResult = this.parseJsonResult(resultJson, aecpResponse.content, type);
            apiResult.setRequestId(respContent);
            return apiResult;
        } catch (Throwable t) {
            Logger8.exception("Network", TAG, "json 解析失败", t);
            NetLogger.error("parseResultCommon", "json 解析失败,content:" + aecpResponse.content);
            ApiResult result = ApiResult.failure(LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,
                    AppContext2.getContext().getString(R3.string.response_tip_error_server));
            result.setRequestId(respContent);
            return result;
        }
    }

    /**
     * Content holding either the success and data keys, or the responseCode and responseMessage
     * keys, is treated as an inner envelope and unwrapped by parseEnvelope. Otherwise the content
     * itself is the payload: kept as the raw string for String, parsed for JSONObject, or decoded
     * into the given type. A null decode returns a result marked successful but carrying the
     * server-error code and "result is null". For example, content {"id":1} with a bean type
     * yields that bean with code "0".
     */
    protected ApiResult parseJsonResult(JSONObject jsonObject, String content, Type type) {
        Object result = content;
        if (jsonObject != null && (jsonObject.containsKey("success") && jsonObject.containsKey("data") || jsonObject.containsKey("responseCode") && jsonObject.containsKey("responseMessage"))){
            return this.parseEnvelope(jsonObject, type);
        }else{
            if(type != String.class) {
                if (type == JSONObject.class) {
                    result = JSON.parseObject(content);
                } else {
                    result = JSON.parseObject(content, type, Feature.SupportNonPublicField);
                }
            }

            if (result == null) {
                return new ApiResult(null,LocalErrorCode.RESPONSE_CODE_ERROR_SERVER,"result is null", true);
            }else{
                return new ApiResult(result, "0", "", true);
            }
        }
    }

    /**
     * Builds the result from the envelope's own success, responseCode and responseMessage, and
     * puts responseTips into tips, which getTraceId returns. data is converted only when both data
     * and type are non-null: String gives data.toString(), JSONObject gives the nested object, and
     * other types are decoded from data.toString(). With a null type, data is returned as fastjson
     * produced it.
     */
    private ApiResult parseEnvelope(JSONObject json, Type type) {
        boolean success = json.getBooleanValue("success");
        Object data = json.getObject("data", Object.class);
        String code = json.getString("responseCode");
        String message = json.getString("responseMessage");
        String traceId = json.getString("responseTips");
        Object result = data;
        if (data != null && type != null) {
            if (type == String.class) {
                result = data.toString();
            } else if (type == JSONObject.class) {
                result = json.getJSONObject("data");
            } else {
                result = JSON.parseObject(data.toString(), type, Feature.SupportNonPublicField);
            }
        }
        ApiResult apiResult = new ApiResult(result, code, message, success);
        apiResult.setTips(traceId);
        return apiResult;
    }

    /**
     * Acts on the gateway error code through side effects. Code 100 with Code InvalidTimeStamp
     * always throws a RetryException carrying timeOffest as playload and advances RetryCounter.
     * Code 1207 asks RefreshTokenProvider to refresh and returns true only if that succeeds. Codes
     * 1206, 1220 and 1208 log out and report it when BeanUtil.isTokenInconsistent returns true for
     * the request URL. Any other code returns false.
     */
    private boolean handleErrorCode(RequestSpec spec, String api, AecpGatewayResponse result) {
        boolean refreshToken = false;
        if ("100".equals(result.errorCode) && "InvalidTimeStamp".equals(result.Code)) {
            RetryException retryException;
            // The elapsed difference picks the retry code: 120000 ms is under the 300000 ms limit
            // and gives " -4", while 400000 ms gives " -3".
            if (SystemClock.elapsedRealtime() - spec.getConnectTimeout() < 300000L) { //300s
                retryException = new RetryException(" -4");
            } else {
                retryException = new RetryException(" -3");
            }
            NetLogger.error(TAG, "time error: " + result.errorMsg + "   offset:" + result.timeOffest);
            retryException.playload = result.timeOffest;
            // The returned count is not used here; a nonzero offset only advances the shared
            // counter.
            RetryCounter.nextRetryCount(result.timeOffest);
            throw retryException;
        } else if ("1207".equals(result.errorCode)) {
            NetLogger.error(TAG, "token expired, do refresh token");
            // The lookup result is used without a null check, so this branch needs a registered
            // RefreshTokenProvider.
            RefreshTokenProvider refreshTokenProvider = ServiceLocator2.getService(RefreshTokenProvider.class);
            if (refreshTokenProvider.refreshToken()) {
                refreshToken = true;
            } else {
                NetLogger.error(TAG, "token expired, refresh token failed ignore");
            }
        } else if ("1206".equals(result.errorCode)
                || "1220".equals(result.errorCode) || "1208".equals(result.errorCode)) {
            NetLogger.error(TAG, "refresh token error because of " + result.errorCode + ", logout");
            if (BeanUtil.isTokenInconsistent(spec.getUrl())) {
                RefreshTokenProvider refreshTokenProvider = ServiceLocator2.getService(RefreshTokenProvider.class);
                refreshTokenProvider.logout();
                NetworkReporter.reportLogout(result.errorCode, result.errorMsg, spec.getUrl());
            } else {
                NetLogger.error(TAG, "check token error requestToken not consistent, not logout");
            }
        }
        return refreshToken;
    }


    /**
     * Every exception, IO or not, yields the same LOCAL_EXCEPTION_IO failure with the
     * network-error tip; the two branches differ only in their log text.
     */
    @Override
    public NetworkResult handleError(NetworkTask3 task, Exception e) {
        NetLogger.exception("network", "onException", e);
        if (e instanceof IOException) {
            NetLogger.error("network", "网络异常，url=" + task.getContext().getRequestConfig().getApiName());
            return ApiResult.failure(LocalErrorCode.LOCAL_EXCEPTION_IO,
                    AppContext2.getContext().getString(R3.string.response_tip_request_network_error));
        } else {
            NetLogger.error("network", "网络异常，url=%s" + task.getContext().getRequestConfig().getApiName());
            return ApiResult.failure(LocalErrorCode.LOCAL_EXCEPTION_IO,
                    AppContext2.getContext().getString(R3.string.response_tip_request_network_error));
        }
    }

    /**
     * Resolves the flag lazily on first call: it uses the app_config switch
     * use_org_json_parse_net_rsp when ConfigService exists, otherwise the default alone. The
     * default is true only above API level 30, so API 31 uses org.json unless configured
     * otherwise, while API 30 uses fastjson.
     */
    private boolean isOrgJsonParseEnabled() {
        if (useOrgJsonParse != null) {
            return useOrgJsonParse.booleanValue();
        }
        ConfigService userOpt = ServiceLocator2.getService(ConfigService.class);
        if (userOpt != null) {
            useOrgJsonParse = userOpt.getBooleanConfig("app_config", "use_org_json_parse_net_rsp", Build.VERSION.SDK_INT > Build.VERSION_CODES.R);
        } else {
            useOrgJsonParse = Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
        }
        return useOrgJsonParse.booleanValue();
    }
}
