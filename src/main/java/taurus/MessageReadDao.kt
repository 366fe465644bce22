/*
 * Storage contract for message read records: batch save and delete, reads per cid or across all
 * conversations, and a lookup of one user's record in a conversation. By default fromTime is the
 * time of the call, and the limit is 100 per cid or 500 overall.
 */
package taurus

import com.alibaba.taurus.im.db.MessageReadEntity

interface MessageReadDao {
    fun saveMessageReadInfos(entities: List<MessageReadEntity>)
    fun deleteMessageReadInfos(entities: List<MessageReadEntity>)

    /**
     * 按cid分区，拉取已读记录
     * @param cid       分区id
     * @param limit     拉取条数
     * @param fromTime  拉取起始时间
     */
    fun getMessageReadInfoListByCid(
        cid: String,
        fromTime: Long = System.currentTimeMillis(),
        limit: Int = 100
    ): List<MessageReadEntity>

    /**
     * 拉取所有已读记录
     * @param fromTime  拉取起始时间
     * @param limit     拉取条数
     */
    fun getMessageReadInfoList(
        fromTime: Long = System.currentTimeMillis(),
        limit: Int = 500
    ): List<MessageReadEntity>

    /**
     * 获取用户某会话的已读信息
     */
    fun getMessageReadInfo(cid: String, mid: String): MessageReadEntity?
}
