/*
 * One call from a mini-app page into a native JS bridge method: the context of the page that made
 * it, and the way back: success with the result, failed with an error object.
 */
package taurus;

public interface JSInvokeContext {

    Object getContext();

    void success(Object result);

    void failed(Object result);
}
