/*
 * Storage contract for full-link tracking nodes, which are grouped and deleted by tcid.
 */
package taurus

import com.alibaba.taurus.im.db.IMFullLinkNodeEntity

interface FullLinkNodeDao {
    fun getAllNodes(): List<IMFullLinkNodeEntity?>
    fun getNodesByTcid(tcid: String): List<IMFullLinkNodeEntity>
    fun saveNode(node: IMFullLinkNodeEntity)
    fun deleteNodesByTcid(tcid: String)
}
