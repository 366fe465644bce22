/*
 * Told when the Flutter engine has started (onSuccess) or could not start (onFail with an error
 * code and message).
 */
package taurus;

public interface EngineInitCallback {

    void onSuccess();

    default void onFail(String errorCode, String errorMsg) {
    }
}
