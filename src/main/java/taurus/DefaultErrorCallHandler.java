/*
 * Fallback handler that answers any call with failure code 3; MultiEngineManager uses it when no
 * registered handler matches the method name.
 */
package taurus;

public class DefaultErrorCallHandler extends MethodCallHandler {

    private static final String TAG = "DefaultMethodCallHandler";

    @Override
    public MethodCallExecutor getExecutor() {
        return new MethodCallExecutor() {
            @Override
            public void execute(final MethodCall methodCall, final MethodChannel.Result result) {
                sendFailure(result, 3, null);
            }
        };
    }

    @Override
    public String getMethodName() {
        return "default_error_channel_method";
    }
}
