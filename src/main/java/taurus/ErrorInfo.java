/*
 * The error of a failed request handed to a callback's onError: a code and a message. Callers name
 * them code/message or errorCode/errorMsg; both pairs are set together by the constructor and the
 * getters fall back from one to the other.
 */
package taurus;

public class ErrorInfo {
    public String code;
    public String message;
    public String errorCode;
    public String errorMsg;
    public String msg;
    public String errorMessage;

    public ErrorInfo() {
    }

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
        this.errorCode = code;
        this.errorMsg = message;
        this.msg = message;
        this.errorMessage = message;
    }

    public String getCode() {
        return code != null ? code : errorCode;
    }

    public String getMessage() {
        if (message != null) {
            return message;
        }
        if (errorMsg != null) {
            return errorMsg;
        }
        return msg != null ? msg : errorMessage;
    }

    public String getErrorCode() {
        return getCode();
    }

    public String getErrorMsg() {
        return getMessage();
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getDetail() {
        return getMessage();
    }

    public String getErrorDetail() {
        return getMessage();
    }

    public String getDescription() {
        return getMessage();
    }

    public String getDisplayMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "ErrorInfo{code='" + getCode() + "', message='" + getMessage() + "'}";
    }
}
