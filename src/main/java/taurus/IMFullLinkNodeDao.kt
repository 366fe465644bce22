/*
 * Storage operations for IMFullLinkNodeEntity: read all, read by key, insert one and delete by
 * key.
 */
package taurus

import com.alibaba.taurus.im.db.IMFullLinkNodeEntity

interface IMFullLinkNodeDao {
    fun queryAll(): MutableList<IMFullLinkNodeEntity?>?

    fun queryByKey(key: String?): MutableList<IMFullLinkNodeEntity?>?

    fun insert(entity: IMFullLinkNodeEntity?)

    fun delete(key: String?)
}
