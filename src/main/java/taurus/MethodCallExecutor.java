/*
 * Runs one Flutter proxy-channel method for a MethodCallHandler and answers through the result.
 */
package taurus;

public interface MethodCallExecutor {
    void execute(MethodCall methodCall, MethodChannel.Result result);
}
