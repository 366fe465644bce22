/*
 * RPC callback for streamed calls: RpcInvocationHandler marks its requests with the stream header
 * and hands each PARTIAL frame to onPartialSuccess before the final result reaches onSuccess.
 */
package taurus;

public abstract class StreamResultCallback<T> extends ResultCallback13<T> {

    public abstract void onPartialSuccess(T result);
}
