/*
 * Abstract base that keeps the vow client passed at construction for subclasses to use.
 */
package taurus;

public abstract class ContextHolder2 {
  protected vow client;

  public ContextHolder2(vow client) {
    this.client = client;
  }
}
