/*
 * Declares one asynchronous string lookup that reports through a StateCallback.
 */
package taurus;

import taurus.ConfCallbacks.StateCallback;

public interface StringApi {
  void fetchString(String param, ConfCallbacks.StateCallback<String> callback);
}
