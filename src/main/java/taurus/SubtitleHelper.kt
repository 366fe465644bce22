/*
 * Caches the subtitle service state as a session attribute and answers availability, translation,
 * URL and language questions from that cached SubtitleInfo. loadSubtitleConfig is the entry point:
 * it reuses the cached value if there is one, or fetches it through SubtitleApi, stores it under
 * "subtitle_info" and then applies it. Applying sets a speak language only when the service is
 * open and available and no target language is set yet. Preferred languages are kept in
 * PreferenceStore and matched against the cached language lists, falling back to the first entry.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.subtitle.SubtitleInfo
import com.alibaba.android.mozisdk.mozi.idl.models.MoziControlCommonResultModel
import com.alibaba.doraemon.Doraemon

/**
 * 字幕相关工具类
 */
object SubtitleHelper {
    private const val TAG = "subtitle"

    private const val preferSubtitleLanguageKey = "prefer_subtitle_language"
    private const val preferSpeakLanguageKey = "prefer_speak_language"

    // 应用字幕状态: 收音语种
    fun applySubtitleInfo(session: IConfSession, info: SubtitleInfo) {
        updateSpeakLanguage(session, info)
    }

    // 获取缓存的字幕状态
    private fun getSubtitleInfo(session: IConfSession?): SubtitleInfo? {
        // Returns null when the session, its attribute holder or the attribute is missing, or when
        // the stored value is not a SubtitleInfo. Every reader below goes through here, so they
        // all give empty answers until loadSubtitleConfig has cached a value.
        return session?.statistics?.getAttribute("subtitle_info") as? SubtitleInfo
    }

    private fun updateSpeakLanguage(session: IConfSession, info: SubtitleInfo?) {
        if (info != null && info.isServiceOpen && info.isServiceAvailable) { // 如果字幕服务开启并可用
            // 3.1 获取当前状态
            val subtitleApi = session.getComponent(SubtitleApi::class.java)
            // Keeps a language that was already chosen from being overwritten. The check also
            // passes when SubtitleApi itself is null, and then the later calls do nothing.
            if (subtitleApi?.getTargetLanguage() == null) { // 如果没有设置过说话语种
                Logger6.info(TAG, "changeSubtitleSpeakLanguage")
                // 3.2 获取预设的设置
                getPreferredSpeakLanguage(session)?.let { language ->
                    Logger6.info(TAG, "service available, change speak Language: ${language.type}")
                    // 4 切换发言语种并缓存
                    val subtitleApi2 = session.getComponent(SubtitleApi::class.java)
                    // The target language is recorded only in the success callback, so a failed
                    // change leaves it null and the next apply tries again.
                    subtitleApi2?.changeSpeakLanguage(language.type, object : ResultCallback<MoziControlCommonResultModel> {
                        override fun onSuccess(result: MoziControlCommonResultModel?) {
                            val subtitleApi3 = session.getComponent(SubtitleApi::class.java)
                            subtitleApi3?.setTargetLanguage(language.type)
                        }

                        override fun onFailure(opRes: CallResult?) {
                            Logger6.info(TAG, "service available, change speak language failed: $opRes")
                        }
                    })
                }
            }
        }
    }

    fun loadSubtitleConfig(session: IConfSession?) {
        if (!ConfUtils3.isSubtitleSupported(session)) {
            return
        }

        // 1. 获取缓存, 如果有缓存, 则按照缓存设置刷新, 否则获取字幕服务状态
        getSubtitleInfo(session)?.let {  info ->
            updateSpeakLanguage(session!!, info)
            // The cached branch re-applies the speak language and returns before any fetch. A
            // cached value exists only for a non-null session, so the !! above cannot throw.
            Logger6.info(TAG, "getSubtitleConfigInfo already checked")
            return
        }

        // 2 获取字幕服务状态
        Logger6.info(TAG, "getSubtitleConfigInfo")
        // After a cache miss, a null session stops here because the fetch needs SubtitleApi from
        // the session.
        session ?: return
        session.getComponent(SubtitleApi::class.java)?.fetchSubtitleConfig(object : ResultCallback<SubtitleInfo> {
            override fun onSuccess(info: SubtitleInfo?) {
                info?.let {
                    // 3 缓存并应用字幕状态
                    val attributes = session.statistics
                    // Caching before applying lets the getters and later loadSubtitleConfig calls
                    // see the state. A null info on success caches and applies nothing.
                    attributes?.setAttribute("subtitle_info", info)
                    attributes?.setAttribute("subtitle_show", "true")

                    applySubtitleInfo(session, info)
                }
            }

            override fun onFailure(opRes: CallResult?) {
                Logger6.info(TAG, "service fail: $opRes")
            }
        })
    }

    @JvmStatic
    fun isTranslationEnabled(session: IConfSession?): Boolean {
        // 1. 优先读取 flag
        session?.publishManager?.let { business ->
            business.getFunctionDetail("enable_conf_to_translation")?.let {
                // When a detail model exists, its status alone decides the answer, and neither the
                // plain flag nor the subtitle state is consulted.
                return ConfBizUtils.isKnownStatus(it.status)
            }

            business.getFunctionModel("enable_conf_to_translation")?.let {
                // A null enable counts as false.
                return it.enable == true
            }
        }

        // 2. 获取字幕状态, 返回是否有字幕服务开启
        return getSubtitleInfo(session)?.let {
            // Without either flag, the answer falls back to whether the cached service is open,
            // and with no cache it is false.
            return it.isServiceOpen
        } ?: false
    }

    fun isSubtitleAvailable(session: IConfSession?): Boolean {
        val isAvailable = getSubtitleInfo(session)?.let {
            it.isServiceAvailable
        } ?: false
        Logger6.info(TAG, "isSubtitleAvailable: $isAvailable")
        return isAvailable
    }

    fun getRedirectUrl(session: IConfSession?): String? {
        return getSubtitleInfo(session)?.redirectURL
    }

    fun getSpeakLanguages(session: IConfSession?): List<SubtitleInfo.Language>? {
        return getSubtitleInfo(session)?.speakLanguage
    }

    fun getPreferredSpeakLanguage(session: IConfSession?): SubtitleInfo.Language? {
        // With no stored preference, the device locale's language code is searched for. For
        // example, locale "en" matches a speak language of type "en".
        val locale = Doraemon.getContext().resources.configuration.locale
        val language = PreferenceStore.get(
            preferSpeakLanguageKey,
            locale.language
        )
        // A preference with no match falls back to the first listed speak language. For example,
        // "en" against types "zh" and "ja" returns "zh".
        return getSpeakLanguages(session)?.find { it.type == language } ?: getSpeakLanguages(session)?.firstOrNull()
    }

    fun setPreferredSpeakLanguage(language: String?) {
        language ?: return
        // A null argument is ignored, so this never clears a stored preference.
        PreferenceStore.put(preferSpeakLanguageKey, language)
    }

    fun getSubtitleLanguages(session: IConfSession?): List<SubtitleInfo.Language>? {
        return getSubtitleInfo(session)?.subtitleLanguage
    }

    fun getPreferredSubtitleLanguage(session: IConfSession?): SubtitleInfo.Language? {
        // Unlike the speak preference, a stored subtitle preference that matches no listed
        // language yields null, not the first entry. An absent or empty preference falls through
        // to the first entry.
        PreferenceStore.get(preferSubtitleLanguageKey, null)?.takeIf { it.isNotEmpty() }?.let {
            return getSubtitleLanguages(session)?.find { it1 -> it1.type == it }
        }
        return getSubtitleLanguages(session)?.firstOrNull()
    }

    fun setPreferredSubtitleLanguage(language: String?) {
        language ?: return
        PreferenceStore.put(preferSubtitleLanguageKey, language)
    }
}
