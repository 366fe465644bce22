/*
 * Keeps ActionListener2 instances as either observers or listeners, with an add and a remove for
 * each. getInstance returns null until a CSpaceContext exists.
 */
package taurus;

public abstract class ListenerRegistry2 {

  public static ListenerRegistry2 getInstance() {
    if (CSpaceContext.getInstance() == null) {
      return null;
    }
    return CSpaceContext.getInstance().getListenerRegistry();
  }

  public abstract void addObserver(ActionListener2 listener);
  public abstract void addListener(ActionListener2 listener);
  public abstract void removeObserver(ActionListener2 listener);
  public abstract void removeListener(ActionListener2 listener);
}
