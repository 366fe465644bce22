/*
 * Supplies a flash-minutes entry's room and anchor ids plus its nullable timing values: start,
 * end, total live time and duration.
 */
package taurus

interface FlashMinutesTimeInfo {
    /**
     * fm标识来源的唯一id
     * @return String
     */
    fun getRoomId(): String

    /**
     * 主播Id
     * @return String
     */
    fun getAnchorId(): String

    /**
     * fm开始时间
     */
    fun getStartTime(): Long?

    /**
     * fm结束时间
     */
    fun getEndTime(): Long?

    /**
     * 直播时长
     */
    fun getTotalTime(): Long?

    /**
     * fm时长
     */
    fun getDuration(): Long?
}
