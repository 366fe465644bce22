/*
 * Shared contract for list rows: each row reports an integer type that tells the kinds apart.
 */
package taurus

interface ListItem {
    val type: Int
}
