/*
 * The RxJava ObservableEmitter under the name that the upload and download code uses.
 */
package taurus

typealias ObservableEmitter2<T> = io.reactivex.ObservableEmitter<T>
