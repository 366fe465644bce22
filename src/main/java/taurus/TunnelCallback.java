/*
 * Receives the response of a request sent through the long-link tunnel (LwpTunnelClient).
 */
package taurus;

public interface TunnelCallback<T> {

    void onResult(T result);
}
