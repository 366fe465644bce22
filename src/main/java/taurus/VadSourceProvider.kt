/*
 * Stream provider that returns zero or one stream: the network monitor's remote stream for the
 * node's memberId. Listener calls are ignored, so no change is ever pushed.
 */
package taurus

class VadSourceProvider(private val node: VadMemberNode) : StreamProvider<Stream2> {

    override fun getStreams(): MutableList<Stream2> {
        val stream = node.session.networkMonitor?.getRemoteStream(node.memberId) as Stream2?
        return if (stream == null) ArrayList() else mutableListOf(stream)
    }

    override fun addListener(listener: StreamProvider.StreamListener?) {

    }

    override fun removeListener(listener: StreamProvider.StreamListener?) {

    }

}
