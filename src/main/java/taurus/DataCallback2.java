/*
 * Receives a map of named data values through onData; instances are registered through
 * ApmListenerRegistry.
 */
package taurus;

import java.util.Map;

public interface DataCallback2 {

  public abstract void onData(Map<String, Object> map);
}
