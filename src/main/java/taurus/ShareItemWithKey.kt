/*
 * A share item with a title that always counts as a multiple share.
 */
package taurus

interface ShareItemWithKey : ShareItem {
    val title: String?

    override val isMultiple: Boolean
        get() = true
}
