/*
 * A Tracker3 whose methods all return without effect. DefaultTrackerFactory hands it out so that
 * callers can record stages, values, tags and failures without checking whether real tracking
 * exists.
 */
package taurus;

import java.util.Map;

class NoopTracker implements Tracker3 {
  @Override
  public void start() {
    // do nothing
  }

  @Override
  public void startStage(String stageId) {
    // do nothing
  }

  @Override
  public void putDouble(String stageId, double doubleValue) {
    // do nothing
  }

  @Override
  public void putLong(String stageId, long longValue) {
    // do nothing
  }

  @Override
  public void putObject(String stageId, Object object) {
    // do nothing
  }

  @Override
  public void putProperties(String stageId, Map<String, Object> kvMap) {
    // do nothing
  }

  @Override
  public void stop() {
    // do nothing
  }

  /**
   * Tags are dropped like every other value. Since nothing is kept between calls, commit has
   * nothing to send.
   */
  @Override public void addTag(String namespace, Object value) {
  }

  @Override public void addTags(String namespace, Map<String, Object> kvMap) {
  }

  @Override public void commit() {
  }

  @Override
  public void reportFailure(String stageId, Map<String, Object> kvMap) {
    // do nothing
  }
}
