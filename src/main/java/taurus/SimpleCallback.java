/*
 * Callback that gives a typed result, or a failure with a string code and a message.
 */
package taurus;

public interface SimpleCallback<T> {

    void onResult(T result);

    void onFailure(String code, String message);

}
