/*
 * Pluggable executor that runs a request from an ExecutorContext. The context bundles the
 * NetworkContext, a tag, a Cancelable and buildResult for producing the NetworkResult.
 * NetworkClient adds and removes these executors as interceptors.
 */
package taurus;

/**
 * An executor used to execute a networking request.
 *
 */
public interface RequestExecutor {

    NetworkResult intercept(ExecutorContext executionContext);

    interface ExecutorContext {
        NetworkContext getNetworkContext();

        NetworkResult buildResult(NetworkContext networkContext);

        String getTag();

        Cancelable getCallback();
    }
}
