/*
 * Null-tolerant three-way comparison of numbers for comparators (a null value sorts first):
 * TeleReminderViewV2 orders reminders by sort order, MsgTimeComparator orders messages by time.
 */
package taurus

object CompareUtils {

    @JvmStatic
    fun compare(lhs: Int, rhs: Int): Int = lhs.compareTo(rhs)

    @JvmStatic
    fun compare(lhs: Long?, rhs: Long?): Int = when {
        lhs == null && rhs == null -> 0
        lhs == null -> -1
        rhs == null -> 1
        else -> lhs.compareTo(rhs)
    }
}
