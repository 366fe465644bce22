/*
 * Empty state row; view type -1 matches EmptyViewHolderCreator.
 */
package taurus

class EmptyScheduleItem(var fromDingXPhone: Boolean) : AvListItem() {

    override fun getViewType(): Int {
        return -1
    }
}
