/*
 * Finds a method invoker by its absolute name and lists the names it can serve.
 */
package taurus;

public interface BridgeLookup {

    BridgeMethodInvoker findBridge(String absName);

    String[] getNames();
}
