/*
 * Footer row; view type 100 matches FooterViewHolderCreator.
 */
package taurus

class FooterScheduleItem : AvListItem() {

    override fun getViewType(): Int {
        return 100
    }
}
