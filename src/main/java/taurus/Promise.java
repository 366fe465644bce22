/*
 * Chains results of type T through Transform functions. map and mapVoid turn a value into a new
 * one, and flatMap and flatMapVoid chain another Promise. recover and recoverWith replace a
 * Throwable failure with a value or with another Promise.
 */
package taurus;

public interface Promise<T> {

    public <R> Promise<R> map(Transform<? super T, ? extends R> transform);

    public <R> Promise<R> flatMap(Transform<? super T, ? extends Promise<? extends R>> transform);

    public Promise<T> recover(Transform<? super Throwable, ? extends T> transform);

    public Promise<T> recoverWith(
        Transform<? super Throwable, ? extends Promise<? extends T>> transform);

    public <R> Promise<R> mapVoid(Transform<Void, ? extends R> transform);

    public <R> Promise<R> flatMapVoid(
        Transform<Void, ? extends Promise<? extends R>> transform);

}
