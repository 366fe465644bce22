/*
 * Groups two callback contracts. One is a listener told about resets and loaded extensions; its
 * second onExtensionLoaded adds kind and status strings. The other is a result callback that
 * receives either ErrorInfo or an ExtensionResult.
 */
package taurus;

public class DynamicExtensionCallbacks {
    public interface DynamicExtensionListener extends ExtensionListener {
        void onReset();
        void onExtensionLoaded(String token, String type, boolean debug, String debuggerUrl, int padding, boolean announce, ResultCallback<ExtensionResult> resultCallback);
        void onExtensionLoaded(String token, String type, boolean debug, String debuggerUrl, String kind, int padding, String status, ResultCallback<ExtensionResult> resultCallback);
    }
    public interface ExtensionResultCallback extends ResultListener{
        void onError(ErrorInfo errorInfo);
        void onSuccess(ExtensionResult result);
    }
}
