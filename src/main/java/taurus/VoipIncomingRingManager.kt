/*
 * Singleton that drives one VoipRinger and starts or stops ringing on behalf of numbered requests.
 * Both startRing overloads build a RingInfo from their arguments and record the caller's id as the
 * current request id. If the settings equal the ring already started and ringer.isActive() returns true,
 * they return at once; otherwise they call ringer.stopRinging() and start again. stopRing acts only for the
 * id recorded by the latest start, and every entry point is synchronized on the object, so the id
 * and ring state change together.
 */
package taurus

import android.net.Uri
import com.alibaba.wukong.openav.VoipRinger

object VoipIncomingRingManager {
    private const val TAG = "TeleVoipIncomingRingManager"

    /** 内部用这个进行铃声是否已经在播放的判断 */
    private data class RingInfo(
        val source: Int,
        val ringUri: Uri?,
        val vibrateFlag: Int,
        val isRingLoop: Boolean,
        val isModeRing: Boolean,
        val forcePlay: Boolean
    )

    private val ringer = VoipRinger(AppContextHolder.getInstance().getContext())
    /**
     * Settings of the last started ring, compared by data-class equality to skip duplicate starts;
     * stopRing sets it back to null.
     */
    private var currentRingInfo: RingInfo? = null
    /**
     * Starts at -1 and is overwritten by every start call, even an ignored duplicate, so only the
     * latest requester can stop the ring.
     */
    private var requestId: Int = -1

    /** 使用 [source] */
    @Synchronized
    fun startRing(
        newRequestId: Int,
        source: Int,
        vibrateFlag: Int,
        isRingLoop: Boolean,
        isModeRing: Boolean,
        forcePlay: Boolean,
        listener: VoipRinger.RingCompletionListener?
    ) {
        // ringUri is always null here, so this RingInfo never equals one built from ringParams
        // with a non-null URI.
        val ringInfo = RingInfo(source, null, vibrateFlag, isRingLoop, isModeRing, forcePlay)

        if (requestId != newRequestId) {
            requestId = newRequestId
        }

        // Example: a second call with the same source, vibrate flag and booleans while ringer.isActive()
        // is true keeps playback going and only takes over the request id.
        if (ringInfo == currentRingInfo && ringer.isActive()) {
            Logger6.log(TAG, "TeleVoipIncomingRingManager: already ring, ignore, requestId: $requestId")
            return
        }

        Logger6.log(TAG, "stopRing $ringInfo, requestId: $requestId")
        // stopRinging runs before every new start; stopRing makes the same call.
        ringer.stopRinging()

        Logger6.log(TAG, "startRing $ringInfo, requestId: $requestId")
        currentRingInfo = ringInfo
        ringer.startRingingSimple(source, vibrateFlag, isRingLoop, isModeRing, forcePlay, listener)
    }

    /** 使用 [ringParams] */
    @Synchronized
    fun startRing(
        newRequestId: Int,
        ringParams: VoipRinger.RingParams,
        listener: VoipRinger.RingCompletionListener?
    ) {
        // resId, uri, flags, looping, useVoiceStream and ignoreSilentMode of ringParams map in order
        // onto source, ringUri, vibrateFlag, isRingLoop, isModeRing and forcePlay.
        val ringInfo = RingInfo(
            ringParams.resId, ringParams.uri, ringParams.flags,
            ringParams.looping, ringParams.useVoiceStream, ringParams.ignoreSilentMode
        )

        if (requestId != newRequestId) {
            requestId = newRequestId
        }

        if (ringInfo == currentRingInfo && ringer.isActive()) {
            Logger6.log(TAG, "TeleVoipIncomingRingManager: already ring, ignore, requestId: $requestId")
            return
        }

        Logger6.log(TAG, "stopRing $ringInfo, requestId: $requestId")
        ringer.stopRinging()

        Logger6.log(TAG, "startRing $ringInfo, requestId: $requestId")
        currentRingInfo = ringInfo
        ringer.startRingingWithParams(ringParams, listener)
    }

    @Synchronized
    fun stopRing(newRequestId: Int) {
        // A mismatched id only logs and leaves currentRingInfo and the ringer as they are.
        if (requestId == newRequestId) {
            Logger6.log(TAG, "stopRing start: requestId: $requestId")
            currentRingInfo = null
            ringer.stopRinging()
        } else {
            Logger6.log(TAG, "stopRing not pass, requestId: $newRequestId, holdRequestId: $requestId, isRing: ${ringer.isActive()}")
        }
    }
}
