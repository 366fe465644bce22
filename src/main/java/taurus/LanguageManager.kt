/*
 * Chooses the app's display language and applies it either to a base Context or directly to an
 * Activity's resources. Both entry points first make sure Languages.language_KEY has a locale,
 * load the "language" preference store, derive the default language from a string resource and
 * read the stored language id, falling back to that default. The chosen LanguageModel2 is kept as
 * currentModel and its locale written into the Configuration, with a LocaleList on API 24+.
 * selectLanguage only persists and records a new id; it takes effect when wrapContext or
 * applyActivityLanguage runs again.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import com.alibaba.taurus.utils.language.Languages
import java.util.Locale

object LanguageManager{
    const val CHANGE_LANGUAGE_ACTION = "change_language"
    const val RESTART_APP_KEY = "isRestartApp"
    const val LANGUAGE_PREF_PREFIX = "TaurusLanguage/"
    const val COUNTRY_CHINA = "中国"
    const val LANG_CHINESE = "zh"
    const val LANG_ENGLISH = "en"
    const val INVALID_LANGUAGE_ID = -1
    const val LANGUAGE_ID_0 = 0
    const val LANGUAGE_ID_1 = 1
    const val LANGUAGE_ID_2 = 2
    const val LANGUAGE_KEY = "language"

    var preferences: PreferenceStore3? = null

    private var currentLanguage = Languages.zh_CN
    private var defaultLanguage = Languages.zh_CN
    var currentModel: LanguageModel2? = null
        private set

    fun wrapContext(context: Context): Context {
        // The fallback locale is set only once, while none is set yet.
        if (Languages.language_KEY.locale == null) {
            Languages.language_KEY.setLocale(resolveDefaultLocale(context))
        }

        // preferences is assigned only here and in applyActivityLanguage; selectLanguage skips
        // persisting while it is null.
        preferences = PreferenceStoreFactory.getPreferences(context, LANGUAGE_KEY)
        defaultLanguage = getLanguageByResId(context, AppResources6.string.default_language)
        currentLanguage = Languages.getLanguageById(
            preferences!!.getInt(LANGUAGE_KEY, defaultLanguage.languageId), defaultLanguage)
        return createLocalizedContext(context, currentLanguage.languageModel)
    }

    
    /**
     * Mirrors wrapContext but changes the Activity's existing resources instead of returning a new
     * Context.
     */
    fun applyActivityLanguage(activity: Activity) {
        if (Languages.language_KEY.locale == null) {
            Languages.language_KEY.setLocale(resolveDefaultLocale(activity))
        }

        preferences = PreferenceStoreFactory.getPreferences(activity, LANGUAGE_KEY)
        defaultLanguage = getLanguageByResId(activity, AppResources6.string.default_language)
        currentLanguage = Languages.getLanguageById(
            preferences!!.getInt(LANGUAGE_KEY, defaultLanguage.languageId), defaultLanguage)
        updateActivityLocale(activity, currentLanguage.languageModel)
    }

    /**
     * 从配置中解析默认语言的 Locale
     * 格式: "language_country" 如 "zh_CN", "en_US"
     */
    private fun resolveDefaultLocale(context: Context): Locale {
        val defaultLocale = context.getString(AppResources6.string.language_to_show_key)
        if (!TextUtils.isEmpty(defaultLocale)) {
            // For example "en_US" gives Locale("en","US") and "en" gives Locale("en",""); three or
            // more parts, or an empty string, fall through to the fixed fr_CA fallback.
            val localeArr = defaultLocale.split("_")
            if (localeArr.size == 2) {
                return Locale(localeArr[0], localeArr[1])
            } else if (localeArr.size == 1) {
                return Locale(localeArr[0], "")
            }

        }
        return Locale("fr", "CA")
    }

    /**
     * 是否支持多语言切换
     */
    fun isMultiLanguageEnabled(context: Context): Boolean {
        // Any value other than a case-insensitive "true" disables switching.
        return java.lang.Boolean.parseBoolean(
            context.resources.getString(AppResources6.string.enable_multi_language_switch))
    }

    private fun getLanguageByResId(
        context: Context,
        languageResId: Int
    ): Languages {
        val languageName = context.getString(languageResId)
        // An unrecognized name falls back to zh_CN.
        return Languages.getLanguageByName(languageName, Languages.zh_CN)
    }

    fun selectLanguage(languageId: Int) {
        preferences?.let {
            // commit writes synchronously, so the choice is stored before currentLanguage changes.
            val ret = it.edit()?.putInt(LANGUAGE_KEY, languageId)
            ret?.commit()
        }
        currentLanguage = Languages.getLanguageById(languageId, defaultLanguage)
    }

    fun getShowLanguageModels(): List<LanguageModel2> {
        val result: MutableList<LanguageModel2> = ArrayList()
        val languages = Languages.getShowLanguages()
        for (language in languages) {
            result.add(language.languageModel)
        }
        return result
    }


    fun getLanguageModelById(context: Context, languageId: Int): LanguageModel2 {
        // Unknown ids map to defaultLanguage, which stays zh_CN until wrapContext or
        // applyActivityLanguage has run.
        val languages = Languages.getLanguageById(languageId, defaultLanguage)
        return languages.languageModel
    }


    /**
     * 调用`createConfigurationContext`方法更新字符串资源加载的语言
     */
    private fun createLocalizedContext(
        context: Context, model: LanguageModel2
    ): Context {
        currentModel = model
        val locale = model.locale
        // The context's own Configuration object is changed in place before it is used to create
        // the new context.
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            val defaultSystemLanguage = Languages.getLanguageByName(
                context.resources.getString(AppResources6.string.default_system_language))

            // When the chosen language differs from the system default language, that default is
            // added as a second locale, e.g. fr then zh, giving resource lookup a second locale to
            // fall back on.
            if (defaultSystemLanguage?.locale != null
                    && locale.language != defaultSystemLanguage.locale.language) {
                val locales = LocaleList(locale, defaultSystemLanguage.locale)
                LocaleList.setDefault(locales)
                configuration.setLocales(locales)
                // Returns early so the single-locale list below is not applied.
                return context.createConfigurationContext(configuration)
            }
            val locales = LocaleList(locale)
            LocaleList.setDefault(locales)
            configuration.setLocales(locales)
        }
        return context.createConfigurationContext(configuration)
    }

    /**
     * 更新 Activity 的 Locale 并在 API 24+ 上设置 LocaleList
     * 确保资源加载立即使用正确的 locale
     */
    private fun updateActivityLocale(activity: Activity, model: LanguageModel2) {
        currentModel = model
        val locale = model.locale
        val config = activity.resources.configuration
        config.setLocale(locale)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val defaultSystemLanguage = Languages.getLanguageByName(
                activity.resources.getString(AppResources6.string.default_system_language))

            if (defaultSystemLanguage?.locale != null
                    && locale.language != defaultSystemLanguage.locale.language) {
                val locales = LocaleList(locale, defaultSystemLanguage.locale)
                LocaleList.setDefault(locales)
                config.setLocales(locales)
            } else {
                val locales = LocaleList(locale)
                LocaleList.setDefault(locales)
                config.setLocales(locales)
            }
        }

        // updateConfiguration changes the Activity's resources in place, which
        // createConfigurationContext cannot do.
        @Suppress("DEPRECATION")
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
    }


    fun isChineseLocale(locale: Locale): Boolean {
        val country = locale.displayCountry
        if (country != null) {
            // A hash match alone never returns true; the equality check against COUNTRY_CHINA
            // decides, and displayCountry is rendered in the default display locale, so the result
            // depends on it.
            when (country.hashCode()) {
                642672 -> {
                    if (country == COUNTRY_CHINA) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun getSystemLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24+ this is the first entry of the default LocaleList, which this object
            // replaces through LocaleList.setDefault.
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
    }
}
