/*
 * Receives connection events keyed by cid, from connection attempts through failure or
 * disconnection to incoming named data.
 */
package taurus;

public interface ConnectionListener2 {

  void onStartConnect(String cid);

  void onConnected(String cid);

  void onConnectFailed(String cid, ConnectionInfo errorInfo);

  void onDisconnected(String cid, ConnectionInfo errorInfo);

  void onRead(String cid, String name, byte[] data, long timestamp);

}
