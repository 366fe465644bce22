/*
 * Describes a live stream's flash-minutes entry. Identity, title and timing are passed to the
 * constructor, all nullable, and duration is the only mutable one of these. Video address, start,
 * end, total time and remark can be set afterwards.
 */
package taurus

class FlashMinutesLive constructor(
    /**
     * 直播流uuid
     */
    val liveUuid: String?,

    /**
     * 直播类型
     */
    val liveType: Int?,

    /**
     * 直播流对应的用户id
     */
    val uid: Long?,

    /**
     * fm标题
     */
    val title: String?,

    /**
     * fm的分类名称
     */
    val cid: String?,

    /**
     * fm时长
     */
    var duration: Long?,

    /**
     * fm的标识来自哪里
     */
    val from: String?,
) {
    /**
     * 视频地址
     */
    var videoUrl: String? = null

    /**
     * fm开始时间
     */
    var startTime: Long? = null

    /**
     * 备注信息
     */
    var remark: String? = null

    /**
     * fm结束时间
     */
    var endTime: Long? = null

    /**
     * 直播时长
     */
    var totalTime: Long? = null
}
