/*
 * Static translation helpers: the language page route, the held language choice and the on-switch.
 * isTranslateEnabled builds a fresh TranslateContainer on every call. It reports true only when
 * that container has translate entries and the tenant_config switch for im_enable_translate allows
 * it, with "true" passed as that switch's default.
 */
package taurus

import android.text.TextUtils

object TranslateHelper {

    const val LANGUAGE_PAGE_URL: String = "/translation/translate_language.html"

    private const val ENABLE_KEY: String = "im_enable_translate"

    @JvmStatic
    var selectedLanguage: String = ""

    /** Takes up the signed-in user's stored choice (TranslateLanguageStore), as after a restart. */
    @JvmStatic
    fun init() {
        selectedLanguage = TranslateLanguageStore.getSelectLanguage()
    }

    @JvmStatic
    fun isTranslateEnabled(): Boolean {
        val translateContainer = TranslateContainer()
        val list = translateContainer.getTranslateList()
        // A null or empty list returns false without reading the switch.
        return if (list != null && !list.isEmpty()) {
            ConfigSwitchUtils.getBooleanSwitchWithDefault("tenant_config", ENABLE_KEY, "true")
        } else {
            false
        }
    }

    @JvmStatic
    fun resolveLanguageFile(fileName: String, fileExtension: String): String {
        return if (!TextUtils.isEmpty(selectedLanguage)) {
            selectedLanguage
        } else {
            TranslateLanguageStore.getSelectLanguage()
        }
    }
}
