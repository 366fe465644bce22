/*
 * A Session that accepts every call and discards its data. Each mutator returns the same object,
 * so chained calls keep working. It reports itself as inactive, with a fixed status and a fixed
 * id, and it backs the shared Session.NOOP constant.
 */
package taurus;

import java.util.Map;

/**
 * Default session which does not do anything.
 *
 */
class NoopSession implements Session {

  @Override
  public Session addLong(String key, long value) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session putRange(String key, long upperLimit, long rangeStep) {
    // The two long arguments are never compared or validated.
    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isActive() {
    // Always false, so callers that check first skip recording. setEnabled(true) does not change
    // this.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Session flush() {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session removeObject(String key, Object value) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * <p>Ignored...
   */
  @Override
  public Session removeProperties(String key, Map<String, Object> properties) {
    return this;
  }

  /**
   *
   * Ignored...
   */
  @Override
  public String getStatus() {
    // This status is the same whatever calls came before, because no state is kept.
    return "no-session";
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session setTag(String tagName) {
    return this;
  }

  /**
   * Timestamps, messages and property maps are never read or stored, so null for any of them
   * causes no error here.
   */
  @Override
  public Session putEvent(String key, long timestamp,
                          String message, Map<String, Object> properties) {
    return this;
  }

  @Override
  public Session putEventProperties(String key, long timestamp, Map<String, Object> properties) {
    return this;
  }

  @Override
  public Session decrementLong(String key, long value) {
    return this;
  }

  @Override
  public String getSessionId() {
    // Every instance reports the same id, "default", so the id cannot tell two no-op sessions
    // apart.
    return "default";
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session setEnabled(boolean enabled) {
    return this;
  }


  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session close() {
    // close does not block later calls, and the session keeps accepting and ignoring data
    // afterwards.
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session putLong(String key, long value) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session putProperties(String key, Map<String,Object> properties) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session reset() {
    // There is nothing to clear, since no data is ever stored.
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session addObject(String key, Object value) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session updateProperties(String key, Map<String,Object> properties) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session addProperties(String key, Map<String,Object> properties) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session putObject(String key, Object value) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session putNamedEvent(String key, String message, Map<String, Object> properties) {
    return this;
  }

  /**
   * {@inheritDoc}
   *
   * Ignored...
   */
  @Override
  public Session commitProperties(String key, Map<String, Object> properties) {
    return this;
  }
}
