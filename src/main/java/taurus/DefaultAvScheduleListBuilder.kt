/*
 * Turns a merged list of schedule entries into display rows. An empty input gives a single
 * empty-state row. Otherwise entries without a start time are dropped, live entries are kept ahead
 * of conference entries sorted by priority, each entry is wrapped in a row chosen by its type, and
 * a header and footer row frame the result.
 */
package taurus

import com.alibaba.android.teleplugin.home.video.AvScheduleFragment
import com.alibaba.android.teleplugin.home.video.entity.AvScheduleListItemType

class DefaultAvScheduleListBuilder : AvScheduleListBuilder {
    override fun build(mergedList: List<AvScheduleInfo>, dependency: Map<String, Any?>?): List<AvListItem> {
        // The empty row's flag comes from the sourceKey entry only when it is a Boolean, and is
        // false otherwise. A non-empty input whose entries all lack a start time still yields just
        // a header and footer, not this row.
        if (mergedList.isEmpty()) return listOf(
            EmptyScheduleItem(
                (dependency?.get(AvScheduleFragment.sourceKey) as? Boolean) ?: false
            )
        )

        return decorateWithHeaderAndFooter(sortByPriority(filterWithContent(mergedList)))
    }

    private fun filterWithContent(list: List<AvScheduleInfo>): List<AvScheduleInfo> {
        // Only entries with a non-null startTime reach sorting.
        return list.filter { it.getStartTime() != null }
    }

    private fun sortByPriority(list: List<AvScheduleInfo>): List<AvScheduleInfo> {
        // Only LiveScheduleInfo and ConfScheduleInfo instances are carried into the result; live entries
        // keep their input order.
        val liveItems = list.filterIsInstance<LiveScheduleInfo>()
        val scheduleItems = list.filterIsInstance<ConfScheduleInfo>()

        // Negating status puts higher status first, and ties go to the earlier startTime. For
        // example, status 1 at 10:00 and status 2 at 11:00 sort as the status 2 entry first.
        val comparator = compareBy<ConfScheduleInfo>(
            { -it.getStatus() },
            { it.getStartTime() }
        )

        val sortedSchedules = scheduleItems.sortedWith(comparator)

        return ArrayList<AvScheduleInfo>().apply {
            addAll(liveItems)
            addAll(sortedSchedules)
        }
    }

    private fun decorateWithHeaderAndFooter(list: List<AvScheduleInfo>): List<AvListItem> {
        // LIVING entries get a living row and every other type gets a plain entry row; the lambda
        // never returns null.
        return list.mapNotNull<AvScheduleInfo, AvListItem> { item ->
            when (item.getType()) {
                AvScheduleListItemType.LIVING -> LiveScheduleItem().apply {
                    this.avScheduleInfo = item
                }
                else -> ConfScheduleItem().apply {
                    this.avScheduleInfo = item
                }
            }
        }.toMutableList().apply {
            // The header is inserted at index 0 after mapping, and the footer is appended last.
            add(0, HeaderScheduleItem())
            add(FooterScheduleItem())
        }
    }
}
