/*
 * Marks list entries with an integer view type so the list can tell row kinds apart.
 */
package taurus

interface ViewTypedItem {
    val viewType: Int
}
