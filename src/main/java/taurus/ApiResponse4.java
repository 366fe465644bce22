/*
 * The outcome of an API or network call: success, the data, or the error (as ErrorInfo and as
 * code/message). ApiResponse and ApiResponse2 are the same outcome under the names their callers
 * use; code/message and errorCode/errorMsg/errorMessage name the same two values.
 */
package taurus;

public class ApiResponse4<T> {
    public boolean success;
    public T data;
    public ErrorInfo error;
    public String errorCode;
    public String errorMsg;

    public ApiResponse4() {
    }

    /** A successful outcome carrying the data. */
    public ApiResponse4(T data) {
        this.data = data;
        this.success = true;
    }

    /** A failed outcome carrying the error. */
    public ApiResponse4(ErrorInfo error) {
        setError(error);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getModel() {
        return data;
    }

    public T getResult() {
        return data;
    }

    public ErrorInfo getError() {
        return error;
    }

    /** Also takes over the error's code and message. */
    public void setError(ErrorInfo error) {
        this.error = error;
        this.success = false;
        if (error != null) {
            this.errorCode = error.getCode();
            this.errorMsg = error.getMessage();
        }
    }

    public String getCode() {
        return errorCode;
    }

    public void setCode(String code) {
        this.errorCode = code;
    }

    public String getMessage() {
        return errorMsg;
    }

    public void setMessage(String message) {
        this.errorMsg = message;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public void setErrorMessage(String message) {
        this.errorMsg = message;
    }
}
