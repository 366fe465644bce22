/*
 * Generic result container returned by the network layer, holding the payload, code, message,
 * success flag, request id, tips and response headers. Static factories build success, failure and
 * the two retry results. Parsers fill request id, tips and headers through setters afterwards.
 */
package taurus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ApiResult<T> implements NetworkResult {

    private String tips;

    private String code;
    private String message;
    private T data;
    private String requestId;
    private boolean success;

    /**
     * Starts empty, but setHeaders may replace it with null; getHeaders then substitutes a new
     * empty map.
     */
    private Map<String, String> headers = new HashMap<>();

    private Type type;
    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    public void setRequestId(String requestId){
        this.requestId = requestId;
    }

    public ApiResult() {
    }

    public ApiResult(T data, String code, String message, boolean success) {
        this.data = data;
        this.code = code;
        this.message = message;
        this.success = success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 构建成功结果
     */
    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.data = data;
        result.success = true;
        return result;
    }

    /**
     * 构建失败结果
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public static ApiResult failure(String code, String message) {
        ApiResult result = new ApiResult();
        result.success = false;
        result.code = code;
        result.message = message;
        return result;
    }
    /**
     * Fixed retry result whose code " -3" includes a leading space, so it compares equal only to
     * that exact string.
     */
    public static ApiResult forceRetry() {
        ApiResult result = new ApiResult();
        result.success = false;
        result.code = " -3";
        return result;
    }
    /**
     * Puts the offset into the time_offset header as text: 1500 becomes "1500", and a null offset
     * becomes "null". This replaces the whole header map.
     */
    public static ApiResult timeOffsetRetry(Long timeOffset) {
        ApiResult result = new ApiResult();
        result.success = false;
        result.code = " -4";
       Map<String,String> map = new HashMap<>();
        map.put("time_offset",String.valueOf(timeOffset));
        result.headers = map;
        return result;
    }
    /**
     * 获取返回码
     */
    @Override
    public String getMessage() {
        // Returns the code field, the same value as getErrorCode2, not the text set by setMessage.
        return code;
    }

    /**
     * 设置返回信息
     */
    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 获取返回结果
     */
    @Override
    public T getData() {
        return data;
    }

    /**
     * 获取返回信息
     */
    @Override
    public String getErrorCode() {
        // Returns the message field; the code is read through getMessage or getErrorCode2.
        return message;
    }

    @Override
    public String getTraceId() {
        // Returns tips, which parseEnvelope fills from responseTips.
        return tips;
    }

    @Override
    public String getSource() {
        // Returns the request id, which the gateway parser sets to the response text.
        return requestId;
    }

    /**
     * 是否请求成功
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    public T getResult() {
        return data;
    }

    /** The payload, as the callers of NetworkClient name it. */
    public T getModel() {
        return data;
    }

    /** The success flag, read and set from Kotlin as the property `success`. */
    public boolean getSuccess() {
        return success;
    }

    /** Why the request failed: its code and message; null for a success. */
    public ErrorInfo getError() {
        return success ? null : new ErrorInfo(code, message);
    }

    /** Marks the result failed with the error's code and message. */
    public void setError(ErrorInfo error) {
        this.success = false;
        this.code = error == null ? null : error.getCode();
        this.message = error == null ? null : error.getMessage();
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorCode2() {
        return code;
    }

    public boolean isSuccessful() {
        return success;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
