/*
 * Header row; view type 0 matches HeaderViewHolderCreator.
 */
package taurus

class HeaderScheduleItem : AvListItem() {

    override fun getViewType(): Int {
        return 0
    }
}
