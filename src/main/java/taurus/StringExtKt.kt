/*
 * Null-safe emptiness check: a null or empty string yields false.
 */
package taurus

@Deprecated(message = "Use kt original isNotEmpty")
fun String?.isNotNullOrEmpty(): Boolean {
    return this?.isNotEmpty() ?: false

}
