/*
 * Sends a URL, encoded bytes and params, answering through the listener.
 */
package taurus;

public abstract class Transport {

    public abstract void send(String url, byte[] request, RpcParams params, RpcListener<byte[]> callback);
}
