/*
 * Base of the native handlers behind the Flutter proxy method channel: each names the method it
 * answers and gives the executor that runs it. The helpers reply with a value, reply with an error
 * code (as a string) and message, or read one keyed argument of a call.
 */
package taurus;

public abstract class MethodCallHandler {

    public abstract MethodCallExecutor getExecutor();

    public abstract String getMethodName();

    public static void sendSuccess(MethodChannel.Result result, Object data) {
        if (result != null) {
            result.success(data);
        }
    }

    public static void sendFailure(MethodChannel.Result result, int errorCode, String errorMessage) {
        if (result != null) {
            result.error(String.valueOf(errorCode), errorMessage, null);
        }
    }

    protected static Object parseArgument(MethodCall methodCall, String key) {
        if (methodCall == null) {
            return null;
        }
        return methodCall.argument(key);
    }
}
