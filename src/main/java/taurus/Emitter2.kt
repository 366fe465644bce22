/*
 * The emitter name the login steps use inside Observable2.create: RxJava's ObservableEmitter.
 */
package taurus

typealias Emitter2<T> = io.reactivex.ObservableEmitter<T>
