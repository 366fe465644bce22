/*
 * The error of a failed API call (network, search or IM open API): a code and its message, handed
 * to a callback's onError.
 */
package taurus;

public class ApiError extends ErrorInfo {
    public ApiError(String code, String message) {
        super(code, message);
    }
}
