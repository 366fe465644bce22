/*
 * Forwards a JSON bridge call with its callback id and exposes the handler behind it.
 */
package taurus;

public interface BridgeDelegate {

    Object invoke(String context, String callbackId);
    JsBridgeHandler getHost();
}
