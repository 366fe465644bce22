/*
 * List row carrying a schedule entry, which must be set before read.
 */
package taurus

abstract class AvScheduleInfoItem : AvListItem() {

    lateinit var avScheduleInfo: AvScheduleInfo
}
