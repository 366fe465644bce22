package taurus;

/**
 * Represents a no-argument callback/runnable, such as an event handler/listener/runnable/etc.
 */
public interface VoidCallback {

  /**
   * Called when the runnable is executed.
   */
  public void invoke();

}
