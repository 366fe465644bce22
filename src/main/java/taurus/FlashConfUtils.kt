/*
 * Helpers for the flash-meeting flow. They gate flash detection on a feature flag read once per
 * process, and build a JoinConfRequest from a JoinConfIntent. They also find push-model fields
 * through reflection and compare URIs.
 */
package taurus

import android.net.Uri
import com.alibaba.android.mozisdk.conf.ConfType
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel
import com.alibaba.android.mozisdk.request.JoinConfRequest
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent

object FlashConfUtils {
    /**
     * The lazy delegate reads the flag only on first access, so later flag changes take effect
     * only after a restart.
     */
    private val flashEnabledLazy by lazy { !ConferenceFeatureFlags.isDisableUseFlashMeeting() }
    private fun checkFlashEnabled(): Boolean {
        return flashEnabledLazy == true
    }

    @JvmStatic
    fun isFlashEnabled() = checkFlashEnabled()

    @JvmStatic
    fun isFlashConfIntent(joinConfIntent: JoinConfIntent): Boolean {
        if (!checkFlashEnabled()) return false
        // Intents are matched on bizType, while sessions are matched on confInfo.scene.
        return joinConfIntent.bizType == "flash_meeting"
    }

    @JvmStatic
    fun isFlashConfSession(session: IConfSession?): Boolean {
        if (!checkFlashEnabled()) return false
        // A null session or null confInfo yields null, which never equals the string, so the
        // result is false.
        return session?.confInfo?.scene == "flash_meeting"
    }

    fun buildJoinRequest(
        intent: JoinConfIntent?,
    ): JoinConfRequest? {
        if (intent == null) {
            return null
        }
        val request = JoinConfRequest(
            intent.confId,
            ConfType.parse(intent.confType),
            intent.bizType,
            intent.confTitle,
            intent.callerId
        )
        // The intent stores "close" flags while the preset stores "open" flags, hence the
        // negation: closeMic=true gives isMicOpen=false.
        if (request.preset != null) {
            // 取反
            request.preset.isMicOpen = !intent.closeMic
            request.preset.isCameraOpen = !intent.closeCamera
        }
        request.extInfo = intent.extInfo
        val confInfo = ConfUtils2.getCachedConfInfo()
        // Cached conference info is attached only when its id matches this request's confId.
        if (confInfo?.conferenceId != null && confInfo.conferenceId == request.confId) {
            request.confInfo = confInfo
        } else {
            DebugLog.logDebug("FlashConfUtils", "ConfInfoCache null " + request.confId)
        }
        // The cache is cleared whether or not it matched, so each cached entry is used by at most
        // one build.
        ConfUtils2.setCachedConfInfo(null)
        return request
    }

    // 返回第一个类型匹配的字段的值
    fun findFieldValueByType(model: MoziConfPushModel?, clazz: Class<*>): Any? {
        // The search compares exact types, so subclasses do not match, and it returns the first
        // hit in getDeclaredFields order, which the JVM does not guarantee.
        val fields = MoziConfPushModel::class.java.declaredFields
        for (field in fields) {
            if (field.type == clazz) {
                field.isAccessible = true
                try {
                    return field[model]
                } catch (e: IllegalAccessException) {
                    // An access failure is logged and the loop goes on to any later field of the
                    // same type.
                    Logger6.logError("FlashConfUtils", e)
                }
            }
        }
        return null
    }

    fun isSameUri(uri1: Uri, uri2: Uri): Boolean {
        return uri1.host == uri2.host && uri1.path == uri2.path
    }
}
