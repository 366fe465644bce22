/*
 * Static helpers that answer camera and speaker questions through the session's ConfSessionApi and
 * SpeakerService components. Every helper returns false or null when the session, node or
 * component is missing.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

class CameraMemberUtil {
    companion object MemberQuery {
        /**
         * True only for a "camera" stream whose member equals the host reported by ConfSessionApi.
         */
        fun isOwnCamera(session: IConfSession?, node: SubscribedStream?): Boolean {
            if (session != null
                && node != null
            ) {
                if (node.streamId != "camera") {
                    return false
                }
                return getLocalMember(session) == node.member
            }
            return false
        }

        @JvmStatic
        fun isCameraSubscribed(session: IConfSession?, node: SubscribedStream?): Boolean {
            var result = false
            if (session != null
                && node != null
            ) {
                if (node.streamId == "camera") {
                    val api = session.getComponent(ConfSessionApi::class.java)
                    if (api?.hasMember(node.member) == true) {
                        result = true
                    }
                } else {
                    return false
                }
            }
            return result
        }

        /**
         * While recording, the result is the host, but only if their mic is open and they are in
         * the speaker list. Otherwise the result is the first speaker, or null for an empty list.
         * For example, when not recording, speakers [B, C] gives B.
         */
        fun getActiveSpeaker(session: IConfSession?): ConfMember? {
            var activeSpeaker: ConfMember? = null
            val manager = session?.getComponent(ConfSessionApi::class.java)
            if (manager != null && manager.isRecording) {
                activeSpeaker = getMicOpenMember(session)
                var isSpeaker = false
                val speakerService = session?.getComponent(SpeakerService::class.java)
                if (speakerService != null) {
                    val speakers = speakerService.getSpeakers()
                    if (speakers != null) {
                        isSpeaker = speakers.contains(activeSpeaker)
                    }
                }
                //即使录制开始了，还是需要判断这个人是不是在演讲人列表中
                activeSpeaker = if (isSpeaker) activeSpeaker else null
            } else if (session != null) {
                val speakerService = session.getComponent(SpeakerService::class.java)
                if (speakerService != null) {
                    val speakers = speakerService.getSpeakers()
                    if (speakers != null) {
                        activeSpeaker = speakers.getOrNull(0)
                    }
                }

            }
            return activeSpeaker
        }

        /**
         * Returns the host only while isMicOpen is true.
         */
        fun getMicOpenMember(session: IConfSession?): ConfMember? {
            val member = getLocalMember(session)
            return member?.takeIf { it.isMicOpen }
        }

        /**
         * The host from ConfSessionApi, or null when the session or component is absent.
         */
        fun getLocalMember(session: IConfSession?): ConfMember? {
            if (session != null) {
                val api = session.getComponent(ConfSessionApi::class.java)
                if (api != null) {
                    return api.host
                }
            }
            return null
        }
    }
}
