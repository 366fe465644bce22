/*
 * Takes what the Windmill JS runtime sends back through WMLBridgeManager (AppInstanceManager is
 * the one): a call for a bridge or page of an app instance, and a message posted to an instance.
 */
package taurus;

public interface BridgeMessageHandler {

    void callMethod(String clientId, String bridgeName, String methodName, String argsJson);

    void postMessage(String clientId, String message);
}
