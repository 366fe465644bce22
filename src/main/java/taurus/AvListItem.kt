/*
 * Base row for the recycler list; its view type selects a ViewHolderFactory.
 */
package taurus

abstract class AvListItem {

    abstract fun getViewType(): Int
}
