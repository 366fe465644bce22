/*
 * Builds gallery sort keys that pair a priority number with the member's sticky time from
 * ConfMemberUtil. computePriority checks the stream in a fixed order and returns the first match,
 * so an earlier check wins even over a later case with a higher constant. The two toSortKey
 * overloads differ only in whether a subscribed camera counts.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember.AttendState
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * Computes the sort keys of gallery nodes.
 */
class GallerySorter {

    companion object {

        private const val TAG = "GalleryNodeSorter"

        /**
         * One priority number per case of computePriority; how these numbers order nodes is
         * decided by SubscribedStream.SortKey.
         */
        private const val PRIORITY_SELF = 14

        private const val PRIORITY_SHARING = 13

        private const val PRIORITY_PRESENTER = 12

        private const val PRIORITY_LOCAL = 11

        private const val PRIORITY_SCREEN_CAST = 10

        private const val PRIORITY_HOST = 9

        private const val PRIORITY_COHOST_CAMERA = 8

        private const val PRIORITY_COHOST = 7

        private const val PRIORITY_ACTIVE_CAMERA = 6

        private const val PRIORITY_ACTIVE = 5

        private const val PRIORITY_INVITING = 4

        private const val PRIORITY_DEFAULT = 3

        private const val PRIORITY_LEAVED = 2

        private const val PRIORITY_KICKED = 1

        private fun computePriority(
            session: IConfSession?,
            stream: SubscribedStream?,
            checkCamera: Boolean
        ): Int {
            // A null stream, or a stream without a member, gets PRIORITY_DEFAULT.
            if (stream == null) {
                return PRIORITY_DEFAULT
            }

            val member = stream.member
            if (member == null) {
                return PRIORITY_DEFAULT
            }

            // Only when checkCamera is set: a stream that CameraMemberUtil reports as subscribed
            // camera gets PRIORITY_SHARING before any other check.
            if (checkCamera && CameraMemberUtil.isCameraSubscribed(session, stream)) {
                return PRIORITY_SHARING
            }

            if (stream is CollaborativeSessionInfo) {
                return PRIORITY_LOCAL
            }

            // screen cast
            if (stream.streamId == "screen-cast") {
                // Checked before isSelf, so the user's own screen-cast stream gets
                // PRIORITY_SCREEN_CAST, not PRIORITY_SELF.
                return PRIORITY_SCREEN_CAST
            }

            if (member.isSelf) {
                return PRIORITY_SELF
            }

            if (ConfMemberUtil.isSticky(member)) {
                return PRIORITY_PRESENTER
            }

            if (member.isHost) {
                // A host gets PRIORITY_HOST whatever its attend state.
                return PRIORITY_HOST
            }

            // A cohost ranks above other members only while Active; otherwise it falls through to
            // the attend-state cases. Example: an Active cohost with the camera open gets 8, and
            // an Active member without a camera gets 5.
            return if (member.isCohost && member.attendState == AttendState.Active) {
                if (member.isCameraOpen) PRIORITY_COHOST_CAMERA else PRIORITY_COHOST
            } else if (member.attendState == AttendState.Active) {
                if (member.isCameraOpen) {
                    PRIORITY_ACTIVE_CAMERA
                } else {
                    PRIORITY_ACTIVE
                }
            } else if (member.attendState == AttendState.Inviting) {
                PRIORITY_INVITING
            } else if (member.attendState == AttendState.Leaved) {
                PRIORITY_LEAVED
            } else if (member.attendState == AttendState.Kicked) {
                PRIORITY_KICKED
            } else {
                PRIORITY_DEFAULT
            }
        }

        /**
         * Used when a session is known, so camera subscription is checked.
         */
        fun toSortKey(session: IConfSession?, stream: SubscribedStream?): SubscribedStream.SortKey {
            return SubscribedStream.SortKey(
                computePriority(session, stream, checkCamera = true).toLong(),
                ConfMemberUtil.getStickyTime(stream?.member)
            )
        }

        /**
         * Without a session the camera check is skipped, and such streams rank by the remaining
         * cases.
         */
        fun toSortKey(stream: SubscribedStream?): SubscribedStream.SortKey {
            return SubscribedStream.SortKey(
                computePriority(null, stream, checkCamera = false).toLong(),
                ConfMemberUtil.getStickyTime(stream?.member)
            )
        }
    }
}
