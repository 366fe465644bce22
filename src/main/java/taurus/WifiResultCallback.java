/*
 * Outcome of a Wi-Fi (or device) request made for a page: onSuccess with the result, or
 * onException with an error code (a WifiErrorEnum code as text) and its reason.
 */
package taurus;

public interface WifiResultCallback<T> {

    void onSuccess(T result);

    void onException(String code, String msg);
}
