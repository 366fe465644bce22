/*
 * Carries the code and message of an asynchronous result, plus an optional extra string, and is
 * built only through static factories. Success is recognised only by CODE_SUCCESS, so results from
 * ofMessages, which use code 0, never count as success.
 */
package taurus;

/**
 * 描述一次异步业务的结果
 */
public class CallResult {
    public static final int CODE_SUCCESS = 10408;
    public static final int CODE_FAILURE = -13000;
    public static final int CODE_CANCEL = -13001;
    private int code;
    private String message;
    private String extra;
    private CallResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static CallResult failure(String msg) {
        return new CallResult(CODE_FAILURE, msg);
    }

    public static CallResult cancel(String msg) {
        return new CallResult(CODE_CANCEL, msg);
    }


    public static CallResult of(int code, String msg) {
        return new CallResult(code, msg);
    }

    public static CallResult of(Integer code, String msg) {
        // A null code becomes 0 rather than failing on unboxing.
        return new CallResult(code == null ? 0 : code, msg);
    }

    public static CallResult ofCode(String codeText, String msg) {
        // Unparseable or blank code text becomes 0 through ConvertUtil2.toInt.
        return new CallResult(ConvertUtil2.toInt(codeText), msg);
    }

    public static CallResult ofMessages(String ... messages) {
        // Messages are joined with commas into one string.
        return new CallResult(0, StringUtils3.join(",", messages));
    }

    public String getExtra() {
        return extra;
    }

    public CallResult setExtra(String extra) {
        this.extra = extra;
        // Returns this so setExtra can be chained after a factory call.
        return this;
    }

    public String getCodeText() {
        return String.valueOf(code);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static boolean isSuccess(CallResult callResult) {
        return callResult != null && callResult.getCode() == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return StringUtils3.concat("errCode:", String.valueOf(code), ", msg: " + message);
    }

    public static String toText(CallResult callResult) {
        // Null-safe: a null result prints as the text null.
        return callResult == null ? "null" : callResult.toString();

    }
}
