/*
 * A source of one value or an error (voi is one), under the app's short name: an RxJava
 * SingleSource, so that one single's value can be chained into another (voi.b with a vpk).
 */
package taurus;

public interface voo<T> extends io.reactivex.SingleSource<T> {
}
