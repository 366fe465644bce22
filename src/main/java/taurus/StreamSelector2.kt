/*
 * Picks one of a member's subscribed streams: a StreamPriority scores each node that
 * MemberNodeManager holds for the member in the session, and the best-scoring node is kept. A null
 * session or member, a missing manager or an empty node list gives null.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

import kotlin.jvm.JvmStatic

/**
 * Select a SubscribedStream for Member.
 */
class StreamSelector2 {

    companion object {

        /**
         * Select a SubscribedStream for the ConfMember with corresponding priority.
         *
         * @param session [IConfSession]
         * @param member [ConfMember]
         * @param priority [StreamPriority]
         * @return stream or null.
         */
        @JvmStatic
        fun selectStream(
            session: IConfSession?,
            member: ConfMember?,
            priority: StreamPriority
        ): SubscribedStream? {
            if (session == null) {
                return null
            }
            if (member == null) {
                return null
            }
            val manager = MemberNodeManager.getInstance(session)
            manager?.getNodesOf(member)?.takeIf { it.isNotEmpty() }?.let {
                var result: SubscribedStream? = null
                var resultPriority = -1
                // The first node is always taken, whatever its score; after that, only a strictly
                // higher score replaces the pick, so ties keep the earlier node. Example:
                // ScreenCastPriority on [camera, screen-cast] takes camera at 1, then screen-cast
                // at 2.
                for (info in it) {
                    val infoPriority = priority.getPriority(info)
                    if (result != null && infoPriority <= resultPriority) {
                        continue
                    }
                    resultPriority = infoPriority
                    result = info
                }
                return result
            } ?: return null
        }
    }
}
