/*
 * A single-method conversion from a parameter P to a result T.
 */
package taurus

interface Transformer<P, T> {
    fun apply(param: P): T
}
