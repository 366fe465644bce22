/*
 * Callback that reports a failure as a code and message, or progress as an address and port.
 */
package taurus;

public interface IntStringCallback {
  void onFailure(int code, String msg);
  void onProgress(String address, int port);
}
