/*
 * Live row; view type 2 matches LiveViewHolderCreator.
 */
package taurus

class LiveScheduleItem : AvScheduleInfoItem() {

    override fun getViewType(): Int {
        return 2
    }
}
