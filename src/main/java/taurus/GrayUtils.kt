/*
 * Collects the gray-release and feature-flag checks used across the conference UI. Each check
 * reads one of three sources: global config, the session's own SessionConfig or OWT config, or the
 * "conf" group of the Gaea config service. Session-scoped Gaea flags are read once and cached in
 * the session's statistics map, so later changes to the config do not affect that session.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.config.base.ConfigInterface
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.IConfSession
import owt.base.OwtSessionConfig
import owt.conference.videoeffect.beautify.BeautyFilterFeature

object GrayUtils {
    private const val TAG = "GrayUtils"

    /**
     * All Gaea keys below are looked up in this group.
     */
    private const val CONF_GROUP = "conf"
    private const val PSTN_KEY = "tele_conf_enable_pstn_android"
    private const val BROADCAST_KEY = "mozi_conf_occur_broadcast_sending_android"

    private const val HALF_FOLD_KEY = "opt_half_fold_switch_android"

    private const val PSTN_SERVER_KEY = "tele_conf_enable_pstn_by_server_android"

    private const val DEV_TOOLS_KEY = "enable_conf_dev_tools_android"

    @JvmStatic
    fun isMagicWindowEnabled(session: IConfSession?): Boolean {
        if (session == null) {
            return false
        }
        // The magic window follows the voice-activity setting in the session config. A null
        // session is always false.
        return VoiceActivityHelper.isVoiceActiveEnabled(session.sessionConfig)
    }

    @JvmStatic
    fun isInternalConf(): Boolean {
        return ConfigInterface.getInstance()
            .getBooleanValue(ConfigKey.INTERNAL_CONF, false)
    }

    @JvmStatic
    fun isBroadcastEnabled(): Boolean {
        // Defaults to true when the key is absent.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_GROUP, BROADCAST_KEY, true)
    }

    @JvmStatic
    fun isPstnEnabled(session: IConfSession?): Boolean {
        // When the server-driven switch is on (default true), the session license decides. Its
        // "rcs_call" entry is read directly; if missing, the "function_map" entry is parsed as
        // JSON and its "rcs_call" is used instead, with 0 as the fallback. For example, a
        // function_map of {"rcs_call":"1"} gives 1 and so true. When the switch is off, the local
        // PSTN key decides, defaulting to false.
        return if (GaeaConfigInterface.getInstance().getBooleanValue(CONF_GROUP, PSTN_SERVER_KEY, true)) {
            val licenseMap = ConfSessionUtil.getLicenseMap(session)
            LongParser.parseInt(licenseMap?.get("rcs_call") ?: JsonUtils6.jsonStringToMap(licenseMap?.get((("function_map"))))?.get("rcs_call"), 0) == 1
        } else {
            GaeaConfigInterface.getInstance().getBooleanValue(CONF_GROUP, PSTN_KEY, false)
        }

    }

    @JvmStatic
    fun isWindowFlagsEnabled(context: Context?, session: IConfSession?): Boolean {
        // Null when there is no session or no session config. The detector then receives a null
        // extra.
        val extraJson = session?.let {
            session.sessionConfig?.getPropertyString(SessionConfig.GrayKey.DEVICE_MAGIC_WINDOW_FLAGS)
        }
        return MultiWindowDetector.isMultiWindowWithExtra(context, extraJson)
    }

    @JvmStatic
    fun isBeautyRace(session: IConfSession?): Boolean {
        val svc = session?.getComponent(VideoEffectService::class.java)
        val race = svc?.getParam(BeautyFilterFeature.Race)
        // The race parameter of the beauty filter is converted to a boolean, including when the
        // session or service is absent.
        return ConvertUtil2.toBoolean(race)
    }

    // cached per session after the first lookup
    @JvmStatic
    private fun readGrayFlag(session: IConfSession, key: String): Boolean {
        // The first lookup reads Gaea with a default of false, logs the value and stores it under
        // the key. Every later call for the same session returns the stored value.
        var flag = session.statistics.getAttribute(key) as Boolean?
        if (flag == null) {
            flag = GaeaConfigInterface.getInstance().getBooleanValue(CONF_GROUP, key, false)
            Logger6.info(TAG, "$key = [$flag]")
            session.statistics.setAttribute(key, flag)
        }
        return flag
    }

    @JvmStatic
    fun isHalfFoldEnabled(session: IConfSession?): Boolean {
        // Device support for half fold short-circuits the check. Otherwise, a non-null session
        // with the gray flag on is needed.
        return DeviceUtils.supportHalfFold3(session) || session != null && readGrayFlag(session, HALF_FOLD_KEY)
    }

    fun isCountDownEnabled(session: IConfSession?): Boolean {
        // Either of the two keys enables the countdown. Both are cached separately.
        return session != null && readGrayFlag(session, "enable_count_down_in_conf_0327_v2_android") ||
                session != null && readGrayFlag(session, "enable_count_down_in_conf_0327_v3_android")
    }

    @JvmStatic
    fun isRefactorDisplay(session: IConfSession?): Boolean {
        // Comparing with true makes a missing config or property count as disabled.
        return session != null && session.sessionConfig?.getProperty(SessionConfig.GrayKey.REFACTOR_DISPLAY_MODE) == true
    }

    @JvmStatic
    fun isFpEnabled(session: IConfSession?): Boolean {
        return session?.sessionConfig?.getProperty(SessionConfig.GrayKey.ENABLE_BIZ_FUNCTION_TRIAL_CONTROL) == true
    }

    fun isPushResolveFixed(session: IConfSession?): Boolean {
        return session != null && readGrayFlag(session, "fix_push_data_resolve_android")
    }

    fun isDevToolsEnabled(session: IConfSession?): Boolean {
        return session != null && readGrayFlag(session, DEV_TOOLS_KEY)
    }

    @JvmStatic
    fun isSessionGrayEnabled(session: IConfSession?): Boolean {
        // Requires both bundle-list rendering and info flag A.
        return GrayFeatures.isBundleListRenderEnabled(session) && ConfUtils3.isInfoFlagA(session)
    }

    @JvmStatic
    fun isGalleryBlinkRender(session: IConfSession?): Boolean {
        return session != null && session.sessionConfig?.getProperty(SessionConfig.GrayKey.OPT_GALLERY_BUNDLE_RENDER_BLINK) == true
    }

    @JvmStatic
    fun isTelConfDecoupled(): Boolean {
        // Read from the "general" group, defaulting to true.
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "is_tel_conf_decouple_enable", true, true)
    }

    @JvmStatic
    fun isLwpCorpEnabled(): Boolean {
        // Both the main-org dependency removal flag and the contact service's LWP header corp
        // selection must be on.
        return ConferenceFeatureFlags.isRemoveMainOrgDependency()
                && ContactInterface.getInterfaceImpl().enableLwpHeaderSelectCorpId()
    }

    @JvmStatic
    fun isLocalMirrorEnabled(session: IConfSession?): Boolean {
        // Reads the OWT config rather than the session config. A missing config or property counts
        // as false.
        return session != null && session.owtConfig?.getProperty(OwtSessionConfig.GrayKey.ENABLE_LOCAL_VIDEO_MIRROR_FEATURE) == true
    }

    @JvmStatic
    fun isRunningAdEnabled(session: IConfSession?): Boolean {
        // A null session, config or property all yield false.
        return session?.sessionConfig?.getProperty(SessionConfig.GrayKey.ENABLE_CONF_RUNNING_AD) == true
    }

    @JvmStatic
    fun isConfEndAdEnabled(session: IConfSession?): Boolean {
        return ConferenceFeatureFlags.isEnableConfEndAd()
    }
}
