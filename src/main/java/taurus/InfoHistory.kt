/*
 * Keeps two bounded histories of CollaborativeInfo, where each deque's tail is the current entry
 * and a non-empty secondary history overrides the primary in getCurrentInfo. The setters push list
 * items at the head and toList reverses them again, so a list round-trips unchanged with the
 * current entry first.
 */
package taurus

import java.util.ArrayDeque
import java.util.Deque

class InfoHistory {

    companion object {

        const val MAX_HISTORY_SIZE = 10
    }

    private val primaryHistory : Deque<CollaborativeInfo> = ArrayDeque<CollaborativeInfo>()
    private val secondaryHistory : Deque<CollaborativeInfo> = ArrayDeque<CollaborativeInfo>()

    /**
     * Also clears the secondary history. For [a, b, c] the deque becomes [c, b, a], so a is
     * current.
     */
    fun setPrimaryHistory(newColInfoList: List<CollaborativeInfo>) {
        primaryHistory.clear()
        secondaryHistory.clear()
        for (info in newColInfoList) {
            primaryHistory.addFirst(info)
        }
    }

    fun setSecondaryHistory(newColInfoList: List<CollaborativeInfo>) {
        secondaryHistory.clear()
        for (info in newColInfoList) {
            secondaryHistory.addFirst(info)
        }
    }

    fun clearSecondaryHistory() {
        secondaryHistory.clear()
    }

    fun addHistory(info: CollaborativeInfo, primary: Boolean ) {
        if (primary) pushBounded(primaryHistory,info) else pushBounded(secondaryHistory, info)
    }

    fun seedSecondaryFromPrimary() {
        secondaryHistory.clear()
        if (primaryHistory.isNotEmpty()) secondaryHistory.addLast(primaryHistory.last)
    }

    /**
     * Once ten entries are held, the tail is dropped before appending, so the new entry replaces
     * the one that was current.
     */
    private fun pushBounded(deque: Deque<CollaborativeInfo>, info: CollaborativeInfo) {
        if (deque.size >= MAX_HISTORY_SIZE) deque.removeLast()
        deque.addLast(info)
    }

    fun getPrimaryHistory(): List<CollaborativeInfo> = toList(primaryHistory)

    fun getSecondaryHistory(): List<CollaborativeInfo> = toList(secondaryHistory)

    private fun toList(deque: Deque<CollaborativeInfo>):List<CollaborativeInfo> {
        val list = mutableListOf<CollaborativeInfo>()
        for (info in deque) {
            list.add(0, info)
        }
        return list
    }

    fun getCurrentInfo(): CollaborativeInfo? {
        if (secondaryHistory.isNotEmpty()) return secondaryHistory.last
        if (primaryHistory.isEmpty()) return null
        return primaryHistory.last
    }

    fun getNewestPrimary(): CollaborativeInfo? {
        if (primaryHistory.isEmpty()) return null
        // Pushes and drains only touch the tail, so the head stays the last item of the list given
        // to setPrimaryHistory while that item remains.
        return primaryHistory.first
    }

    /**
     * 丢弃最后加入的一条记录，并以倒序返回剩余历史
     */
    fun drainHistory(primary: Boolean): List<CollaborativeInfo> {
        val list = mutableListOf<CollaborativeInfo>()
        val deque = if (primary) primaryHistory else secondaryHistory
        if (deque.isEmpty()) return CollectionUtils6.emptyList()
        // Mutates the stored history: [c, b, a, d] loses d, and [a, b, c] is returned.
        deque.pollLast()
        for (info in deque) {
            list.add(0, info)
        }
        return list
    }
}
