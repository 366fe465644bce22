/*
 * The error of a failed native network call, as the native layer hands it to Java: a code and a
 * reason.
 */
package taurus;

public final class ErrorResult {
    final int code;
    final String reason;

    public ErrorResult(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ErrorResult{code=" + code + ", reason=" + reason + "}";
    }
}
