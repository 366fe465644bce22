/*
 * Builds a two-part sort key for a subscribed stream: an attendance rank times ten plus a video
 * rank, paired with a sticky time from ConfMemberUtil. Attendance gives self the highest number,
 * then collaborative sessions, active, inviting and other members, then leaved and finally kicked
 * members. The video rank favors sticky members, then hosts and co-hosts, and then members with a
 * video stream, but that last case applies only while video is enabled. The video flag is static
 * state that setVideoEnabled changes for every caller.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember

class ParticipantPriority {
    companion object {
        private const val PRIORITY_SELF = 8L
        private const val PRIORITY_VIRTUAL = 7L
        private const val PRIORITY_ACTIVE = 6L
        private const val PRIORITY_INVITING = 4L
        private const val PRIORITY_DEFAULT = 3L
        private const val PRIORITY_LEAVED = 2L
        private const val PRIORITY_KICKED = 1L

        private const val PRIORITY_SHARING = 4L
        private const val PRIORITY_NEUTRAL = 3L
        private const val PRIORITY_CO_HOST = 2L
        private const val PRIORITY_VIDEO = 1L
        private const val PRIORITY_NONE = 0L

        /**
         * Shared by all callers; changing it affects only keys built afterwards.
         */
        private var videoEnabled: Boolean = false

        fun setVideoEnabled(value: Boolean) {
            videoEnabled = value
        }

        // Attendance priority forms the tens digit, video priority the units digit.
        fun getSortKey(stream: SubscribedStream?): SubscribedStream.SortKey {
            // For example, an active co-host gives 6*10+2=62 and a kicked sticky member gives
            // 1*10+4=14. A null stream gives 33. Video ranks stay below ten, so attendance always
            // decides first.
            val key1 = getAttendPriority(stream) * 10 + getVideoPriority(stream)
            return SubscribedStream.SortKey(key1, ConfMemberUtil.getStickyTime(stream?.member))
        }

        private fun getAttendPriority(stream: SubscribedStream?): Long {
            if (stream == null) return PRIORITY_DEFAULT
            // Checked before the member, so a collaborative session gets 7 even without a member.
            if (stream is CollaborativeSessionInfo) return PRIORITY_VIRTUAL
            val member = stream.member ?: return PRIORITY_DEFAULT
            if (member.isSelf) return PRIORITY_SELF
            return when (member.attendState) {
                ConfMember.AttendState.Inviting -> PRIORITY_INVITING
                ConfMember.AttendState.Active -> PRIORITY_ACTIVE
                ConfMember.AttendState.Leaved -> PRIORITY_LEAVED
                ConfMember.AttendState.Kicked -> PRIORITY_KICKED
                else -> PRIORITY_DEFAULT
            }
        }

        private fun getVideoPriority(stream: SubscribedStream?): Long {
            val member = stream?.member ?: return PRIORITY_NEUTRAL
            return when {
                ConfMemberUtil.isSticky(member) -> PRIORITY_SHARING
                // A host reaches this case only if it is not sticky; a sticky host gets 4.
                member.isHost -> PRIORITY_NEUTRAL
                member.isCohost -> PRIORITY_CO_HOST
                videoEnabled && member.hasVideoStream() -> PRIORITY_VIDEO
                else -> PRIORITY_NONE
            }
        }
    }
}
