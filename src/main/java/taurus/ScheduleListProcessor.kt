/*
 * Turns a merged schedule list into display order: rows without a start time are dropped, the rest
 * sorted by higher status first and then by start time, and a date title row goes before each new
 * day label.
 */
package taurus

class ScheduleListProcessor {

    fun merge(mergedList: List<AvScheduleInfo>): List<AvScheduleInfo> {
        // An empty input is returned as is, with no title rows.
        if (mergedList.isEmpty()) {
            return mergedList
        }
        return insertDateTitles(sortItems(filterWithStartTime(mergedList)))
    }

    /**
     * 过滤无开始时间的数据
     */
    private fun filterWithStartTime(mergedList: List<AvScheduleInfo>): List<AvScheduleInfo> {
        return mergedList.filter {
            it.getStartTime() != null
        }
    }

    /**
     * 按照进行中->开始时间 排序
     */
    private fun sortItems(mergedList: List<AvScheduleInfo>): List<AvScheduleInfo> {
        // Example: a status 1 row at 10:00 and a status 0 row at 09:00 sort with the status 1 row
        // first, since the negated status -1 precedes 0.
        return mergedList.sortedWith(compareBy({ -it.getStatus() }, { it.getStartTime() }))
    }

    private fun insertDateTitles(sortedList: List<AvScheduleInfo>): List<AvScheduleInfo> {
        val resultItems = mutableListOf<AvScheduleInfo>()
        var lastTitleTxt = ""
        sortedList.forEach { item ->
            val currentTitleTxt = TimeFormatUtils.formatDateLabel(item.getStartTime()!!)
            // A title is added only when the label differs from the previous one, so rows sharing
            // a day sit under one title; a null label adds none.
            if (lastTitleTxt != currentTitleTxt && currentTitleTxt != null) {
                val dateTitleItem = DateTitleScheduleInfo(currentTitleTxt, item.getStartTime())
                resultItems.add(dateTitleItem)
                lastTitleTxt = currentTitleTxt
            }
            resultItems.add(item)
        }
        return resultItems
    }
}
