/*
 * Stateless helpers over focused-node lists: finding a node by equality or by filter, and choosing
 * a primary node. A node counts as a screen cast when it is a CollaborativeSessionInfo or its
 * streamName is "screen-cast".
 */
package taurus

object FocusedNodeHelper {
    fun findFirstScreenCast(focusedNodes: List<NodeTimestamp>): MemberNode? = findFirstMatchingNode(focusedNodes, Filter3<MemberNode> { node ->
        isScreenCastNode(node)
    });

    fun indexOfNode(focusedNodes: List<NodeTimestamp>,memberNode: MemberNode) =  focusedNodes.indexOfFirst { (memberNode == it.memberNode) }

    /**
     * @brief 获取第一个满足过滤条件的节点
     *
     * @param filter 过滤器
     *
     * @return MemberNode?
     */
    fun findFirstMatchingNode(focusedNodes: List<NodeTimestamp>,filter: Filter3<MemberNode>? = null): MemberNode? {
        // With no filter, returns the first entry whose node is non-null. Returns null if nothing
        // matches or the list is empty.
        for (focusedNode in focusedNodes) {
            val node = focusedNode.memberNode
            if ((node != null) && ((filter == null) || (filter.filter(node)))) {
                return node
            }
        }
        return null
    }

    /**
     * @brief 从节点列表中选出主节点
     *
     * @param nodes 节点列表
     *
     * @return MemberNode?
     */
    fun pickPrimaryNode(nodes: List<MemberNode>?): MemberNode? {
        // Null or empty input gives null. Otherwise the first screen-cast node wins: [A, S, B],
        // with S a screen cast, gives S, while [A, B] gives A.
        if (nodes.isNullOrEmpty()) {
            return null
        }
        var primaryNode: MemberNode? = null

        // 获取屏幕共享的节点
        for (node in nodes) {
            if (isScreenCastNode(node)) {
                primaryNode = node
                break
            }
        }
        // 屏幕共享无数据，则取第一个节点为主画面节点
        if (primaryNode == null) {
            primaryNode = nodes[0]
        }

        return primaryNode
    }
    private fun isScreenCastNode(node: MemberNode?) = ((node != null) && ((node is CollaborativeSessionInfo)|| ("screen-cast" == node.streamName)))
}
