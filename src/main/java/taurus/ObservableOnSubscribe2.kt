/*
 * The RxJava ObservableOnSubscribe under the name that the login and download code uses.
 */
package taurus

typealias ObservableOnSubscribe2<T> = io.reactivex.ObservableOnSubscribe<T>
