/*
 * Builds Promise instances from a value, from an error, from a list of promises, or from a
 * producer that receives a value callback and an error callback. getInstance returns null until a
 * CSpaceContext has been constructed.
 */
package taurus;

import java.util.List;

public abstract class PromiseFactory {

  public static PromiseFactory getInstance() {
    if (CSpaceContext.getInstance() == null) {
      return null;
    }
    return CSpaceContext.getInstance().getPromiseFactory();
  }

  public abstract <T> Promise<T> just(T value);

  public abstract Promise<?> error(Throwable error);

  /**
   * The typeWitness argument fixes T at the call site, which error's Promise<?> cannot do.
   */
  public abstract <T> Promise<T> errorTyped(Throwable error, Class<T> typeWitness);

  public abstract Promise<List<?>> all(List<? extends Promise<?>> promises);

  public abstract Promise<Tuple2<Integer, ?>> allSettled(List<? extends Promise<?>> promises);

  public abstract <T> Promise<T> create(
      BiCallback<ValueCallback2<T>, ValueCallback2<Throwable>> producer);
}
