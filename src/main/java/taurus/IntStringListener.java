/*
 * Same shape as IntStringCallback: a failure code and message, or an address and port.
 */
package taurus;

public interface IntStringListener {
  void onFailure(int code, String msg);
  void onProgress(String address, int port);
}
