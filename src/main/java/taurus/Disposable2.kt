/*
 * RxJava's Disposable (a running subscription that can be disposed) under the name that the upload
 * and login flows use.
 */
package taurus

typealias Disposable2 = io.reactivex.disposables.Disposable
