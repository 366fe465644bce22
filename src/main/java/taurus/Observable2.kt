/*
 * The RxJava Observable under the name that the login, upload and ding code uses.
 */
package taurus

typealias Observable2<T> = io.reactivex.Observable<T>
