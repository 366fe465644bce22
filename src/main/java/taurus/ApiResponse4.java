/*
 * The outcome of a user/contact service call: success, the data, or the error (as ErrorInfo and as
 * code/message), in the public fields its callers read and write. ApiResponse is the same outcome
 * under the name the open API handlers use (the network client's answer is ApiResponse2, an
 * ApiResult); code/message and errorCode/errorMsg/errorMessage name the same two values.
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
