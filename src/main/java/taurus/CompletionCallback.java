/*
 * Callback that reports a pair of string results through onResult and signals completion through
 * onDone.
 */
package taurus;

public interface CompletionCallback {
  /**
   * result callback
   *
   * @param data the first value
   * @param r the second value
   */
  void onResult(String data, String r);
  
  /**
   * call back complete
   */
  void onDone();
}
