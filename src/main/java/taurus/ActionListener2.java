/*
 * A no-argument listener that is called when an action happens.
 */
package taurus;

public interface ActionListener2 {
  void onAction();
}
