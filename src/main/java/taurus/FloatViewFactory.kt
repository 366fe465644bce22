/*
 * Chooses which floating window to build for a session. The checks run in a fixed order: incoming
 * tele call, then waiting room, then flash conference, then screen share, then audio-only or video
 * gallery.
 */
package taurus

import android.content.Context
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ConfUtils3.isInfoFlagZ as isAudioOnlyConf

class FloatViewFactory {
    fun createFloatView(context: Context, confSession: IConfSession): FloatViewBase {
        // This check comes first, so an incoming call whose float is enabled wins over every other
        // case. The proxy's default false sends sessions without a view state down the other
        // branches.
        return if (TeleIncomingViewStateProxy.of(confSession).isFloatEnabled()) { // tele incoming
            TeleConfFloatIncomingView(context, confSession)
        } else if (GrayFeatures.isWaitingRoomEnabled()
            && WaitingRoomUtils.canJoinWaitingRoom(confSession)
        ) {
            /**
             * waiting room
             */
            WaitingRoomFloatView(context, confSession)
        } else if (FlashConfUtils.isFlashConfSession(confSession)) {
            /**
             * flash conf pip
             */
            FlashConfFloatView(context, confSession)
        } else {
            // screen gallery share float

            confSession?.getSignalService().let {
                // Comparing with true treats a null signal service as not sharing. The choice then
                // falls through to audio or video gallery, depending on whether the conference is
                // audio-only.
                if (it?.isSharing() == true) {
                    ScreenShareFloatView2(context, confSession)
                } else if (isAudioOnlyConf(confSession)) {
                    /**
                     * audio gallery
                     */
                    ScreenShareVideoFloatView(
                        context,
                        confSession,
                        AppResources4.LayoutIds.layout_audio_talk_float_v4
                    )
                } else {
                    /**
                     * video gallery
                     */
                    ScreenShareVideoFloatView(
                        context,
                        confSession,
                        AppResources4.LayoutIds.layout_video_conf_float_v4
                    )
                }
            }
        }
    }
}
