/*
 * Error replies of the Bluetooth pairing APIs: ErrorResponses.of(code).build() gives the page's
 * {error, errorMessage} object for a known code.
 */
package taurus;

import com.alibaba.fastjson.JSONObject;

public final class ErrorResponses {

    public static final int ERROR_DEVICE_NOT_FOUND = 10002;
    public static final int ERROR_BOND_FAILED = 10014;
    public static final int ERROR_BOND_FAILED_OTHER = 10015;

    private final int mCode;

    private ErrorResponses(int code) {
        mCode = code;
    }

    public static ErrorResponses of(int code) {
        return new ErrorResponses(code);
    }

    public JSONObject build() {
        JSONObject result = new JSONObject();
        result.put("error", mCode);
        result.put("errorMessage", message(mCode));
        return result;
    }

    private static String message(int code) {
        switch (code) {
            case ERROR_DEVICE_NOT_FOUND:
                return "没有找到指定设备";
            case ERROR_BOND_FAILED:
                return "配对超时";
            case ERROR_BOND_FAILED_OTHER:
                return "配对失败";
            default:
                return "未知错误";
        }
    }
}
