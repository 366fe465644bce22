/*
 * Contract for publishing frames pulled from a FrameSource as a stream in an IConfSession. A
 * caller supplies the session and starts publishing with stream metadata and an optional stream
 * id. While the stream runs, the caller may mute it, change the frame rate or swap the source, and
 * stopPublish ends the session. resolution and isReady let callers query state without starting
 * anything.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.config.VideoResolution

interface Publisher {

    /**
     * to check whether the stream channel has been published successfully.
     */
    val isReady : Boolean

    /**
     * Init current steam info and start publishing.
     *
     * @param [meta] the meta of exported stream
     * @param [streamId] specified the stream 'id'.
     */
    fun startPublish(meta: RawSourceInfo, streamId: String? = null, callback: Callback<Any>?)

    /**
     * Stop & clean current stream info.
     */
    fun stopPublish()

    /**
     * Set the source of frames; while publishing and not muted, the current publish session is stopped
     * and [startPublish] is invoked to start a new publish session with the new source.
     */
    fun setSource(source: FrameSource?, callback: Callback<Any>?)

    /**
     * Current exported video resolution.
     * @return null when meta has not been settle down(uninitialized), otherwise return current video resolution.
     */
    val resolution : VideoResolution?

    /**
     *  Mute or un-mute a track. Once a track is muted, it will not be able to send out any frame to the remote side.
     *  @param mute Mute a track if set to true. Unmute it if set to false.
     */
    fun setMute(mute : Boolean)

    /**
     * Set current channel frame rate.
     */
    fun setFrameRate(frameRate : Int)

    /**
     * Set current used IConfSession.
     */
    fun setConfSession(session: IConfSession)

}
