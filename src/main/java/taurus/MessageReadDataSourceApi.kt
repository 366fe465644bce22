/*
 * Declares access to message-read rows: list queries bounded by a timestamp and a row limit, a
 * single lookup by cid and mid, and batch insert and update.
 */
package taurus

import com.alibaba.taurus.im.db.MessageReadEntity

interface MessageReadDataSourceApi {

    fun getMessageReadInfoList(timestamp: Long = System.currentTimeMillis(), limit: Int = 500): List<MessageReadEntity>

    fun getMessageReadInfoListByCid(cid: String, timestamp: Long = System.currentTimeMillis(), limit: Int = 100) : List<MessageReadEntity>

    fun getMessageRead(cid: String, mid: String): MessageReadEntity?

    fun insertList(list: List<MessageReadEntity>)

    fun updateList(list: List<MessageReadEntity>)
}
