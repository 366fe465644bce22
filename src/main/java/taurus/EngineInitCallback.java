/*
 * Told when the Flutter engine has started (onSuccess) or could not start (onFail with an error
 * code and message). Both do nothing here, so a caller overrides the one it needs and may call
 * super.
 */
package taurus;

public abstract class EngineInitCallback {

    public void onSuccess() {
    }

    public void onFail(String errorCode, String errorMsg) {
    }
}
