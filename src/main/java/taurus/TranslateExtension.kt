/*
 * The app's translation provider, the EpTranslate of translate_container's translate slot: the
 * languages to translate into are the app's own (Languages.getShowLanguages: the language's code
 * as value, its own name as title), and a text goes to the translate service (TranslateService)
 * for the chosen language, whose answer or failure the callback hears.
 */
package taurus

import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.EpTranslate
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.TranslateLanguage
import com.alibaba.android.dingtalk.openapi.translation.extensionpoint.TranslateResult
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.utils.language.Languages

@RegisterPlugin("translate_extension")
open class TranslateExtension : EpTranslate() {

    override fun translateText(translateContent: String, translateType: String, callback: ApiCallback<TranslateResult>) {
        TranslateService.translateText(null, 0L, translateContent, "auto", translateType, "translate", "send_tranx",
            object : DataCallback<com.alibaba.android.dingtalkim.models.idl.TranslateResult> {
                override fun onDataReceived(data: com.alibaba.android.dingtalkim.models.idl.TranslateResult?) {
                    callback.onSuccess(TranslateResult().apply { content = data?.result ?: "" })
                }

                override fun onException(code: String?, reason: String?) {
                    callback.onException(code, reason)
                }
            })
    }

    override fun supportTranslateLanguage(callback: ApiCallback<ArrayList<TranslateLanguage>>) {
        val languages = ArrayList<TranslateLanguage>()
        for (language in Languages.getShowLanguages()) {
            if (language != Languages.language_KEY) {
                languages.add(TranslateLanguage().apply {
                    value = language.name
                    title = language.languageModel.languageName
                })
            }
        }
        callback.onSuccess(languages)
    }
}
