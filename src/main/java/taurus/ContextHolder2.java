/*
 * Abstract base that keeps the CompositeDisposable client passed at construction for subclasses
 * to use.
 */
package taurus;

import io.reactivex.disposables.CompositeDisposable;

public abstract class ContextHolder2 {
  protected CompositeDisposable client;

  public ContextHolder2(CompositeDisposable client) {
    this.client = client;
  }
}
