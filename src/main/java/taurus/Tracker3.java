/*
 * The contract for a staged tracker. Callers start it, open stages and record typed values,
 * property maps and tags under keys, then stop, commit or report failures.
 */
package taurus;

import java.util.Map;

public interface Tracker3 {

  void start();

  void startStage(String stageId);

  void putDouble(String key, double value);

  void putLong(String key, long value);

  void putObject(String key, Object value);

  void putProperties(String key, Map<String, Object> kvMap);

  void stop();

  void addTag(String key, Object value);

  void addTags(String key, Map<String, Object> map);

  // Commit
  void commit();

  // Event
  void reportFailure(String key, Map<String, Object> map);

}
