/*
 * The outcome of a network call as NetworkClient.send returns it: the network layer's ApiResult
 * (success flag, data, code and message), built from the data or from the failure's ErrorInfo.
 */
package taurus;

public class ApiResponse2<T> extends ApiResult<T> {
    public ApiResponse2() {
    }

    /** A successful outcome carrying the data. */
    public ApiResponse2(T data) {
        super(data, null, null, true);
    }

    /** A failed outcome carrying the error's code and message. */
    public ApiResponse2(ErrorInfo error) {
        setError(error);
    }
}
