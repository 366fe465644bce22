/*
 * Storage of the IM full-link trace nodes (IMFullLinkNodeEntity): load every node or those of one
 * trace id, insert a node, delete the nodes of a trace id.
 */
package taurus

import com.alibaba.taurus.im.db.IMFullLinkNodeEntity

interface IFullLinkDataSource {
    fun loadAll(): List<IMFullLinkNodeEntity>

    fun loadByTcid(tcid: String): List<IMFullLinkNodeEntity>

    fun insert(nodeEntity: IMFullLinkNodeEntity)

    fun deleteByTcid(tcid: String)
}
