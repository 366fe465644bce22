/*
 * Adapts ResultCallback so subclasses implement only onSuccess.
 */
package taurus;

public abstract class ResultCallbackAdapter<T> implements ResultCallback<T> {

    @Override
    public void onError(ErrorInfo errorInfo) {
        // errorInfo must be non-null. Its code and message go to onErrorMessage, which does
        // nothing unless overridden.
        onErrorMessage(errorInfo.code, errorInfo.message);
    }

    public void onErrorMessage(String code, String message) {

    }

    public void onProgressCode(int code) {

    }

    @Override
    public abstract void onSuccess(T value);

}
