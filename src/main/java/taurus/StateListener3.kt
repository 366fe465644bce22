/*
 * A single-method callback carrying whether recording is active; as a fun interface it can be
 * given as a lambda.
 */
package taurus

fun interface StateListener3 {
    fun onStateChanged(recording: Boolean)
}
