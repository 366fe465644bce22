/*
 * The size of a list that may be null (0 then), for the member counts in section titles.
 */
package taurus

fun Collection<*>?.safeSize(): Int = this?.size ?: 0
