/*
 * Builds SubscribeOptionFactory settings for three display contexts, choosing the stream keys,
 * resolution level and mirroring for each. Indexed streams use the fluid stream at middle
 * resolution. On a large screen, the node shown on Screen1 gets the lecture main window at high
 * resolution, and any other node gets the slide window at low resolution. Single members get high
 * resolution: voice-activity nodes use the lecture main window and all other nodes use the unique
 * grid stream.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.SubscribeOption
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import kotlin.jvm.JvmStatic

class SubscribeOptionFactory2 {
    companion object {
        /**
         * Only create is static from Java; the other two factory methods must be called through
         * Companion.
         */
        @JvmStatic
        fun create(index: Int): SubscribeOptionFactory {
            return SubscribeOptionFactory(StreamCursor.fluidStream, StreamCursor.activeStreamKey(index))
                .apply { setResolutionLevel(SubscribeOption.ResolutionLevel.Middle) }
        }

        fun createForLargeScreen(confSession: IConfSession,
                                 memberNode: SubscribedStream): SubscribeOptionFactory {
            val screenNode = LargeScreenNodeSelector.getInstance(confSession)
            // A null selector makes this false, so the node falls back to the slide window at low
            // resolution.
            val isMainWindow = screenNode?.getScreenNode(LargeScreenNodeSelector.Screen.Screen1) == memberNode

            return SubscribeOptionFactory(StreamCursor.lectureStream,
                    if (isMainWindow) StreamCursor.mainWindowStream else StreamCursor.slideWindowStream)
                    .apply {
                        setResolutionLevel(if (isMainWindow) SubscribeOption.ResolutionLevel.High else SubscribeOption.ResolutionLevel.Low)
                        setMirrored(true)
                    }
        }

        fun createForMember(memberNode: SubscribedStream): SubscribeOptionFactory {
            // Non-VAD nodes are given only the grid stream key, without a second window key.
            return if (memberNode !is VadMemberNode) {
                SubscribeOptionFactory(StreamCursor.uniqueGridStream)
            } else {
                SubscribeOptionFactory(StreamCursor.lectureStream, StreamCursor.mainWindowStream)
            }.apply {
                setResolutionLevel(SubscribeOption.ResolutionLevel.High)
                setMirrored(true)
            }
        }
    }
}
