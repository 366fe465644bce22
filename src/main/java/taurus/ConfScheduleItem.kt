/*
 * Conference row; view type 1 matches ConfViewHolderCreator.
 */
package taurus

class ConfScheduleItem : AvScheduleInfoItem() {

    override fun getViewType(): Int {
        return 1
    }
}
