/*
 * Wraps an integer code in an object that prints as text.
 */
package taurus;

public class ErrorCode2 {

    /**
     * The initial 1 is always overwritten, because the only constructor sets code.
     */
    private int code = 1;

    private ErrorCode2(int code) {
        this.code = code;
    }

    public static ErrorCode2 of(int code) {
        return new ErrorCode2(code);
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns an empty string for null; otherwise, for example, code 5 gives "code : 5".
     */
    public static String describe(ErrorCode2 errorCode) {
        return errorCode == null ? "" : errorCode.toString();
    }

    @Override
    public String toString() {
        return "code : " + code;
    }
}
