/*
 * Defines the fixed set of UI languages, each with a numeric id, a display name and a Locale, plus
 * helpers that look them up by id or by constant name. getShowLanguages builds the list offered to
 * the user from a comma-separated config value and falls back to every real language when that
 * value yields nothing. In debug builds it also appends the language_KEY entry. Lookups scan
 * values() in declaration order and return a caller-supplied default, or null, when nothing
 * matches.
 */
package com.alibaba.taurus.utils.language;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import taurus.AppContext2;
import taurus.AppResources6;
import taurus.ConfigResolver;
import taurus.LanguageModel2;

public enum Languages {

    zh_CN(0, "简体中文", Locale.SIMPLIFIED_CHINESE),
    zh_HK(1, "繁體中文", new Locale("zh", "HK")),
    en_US(2, "English", Locale.ENGLISH),
    pt_PT(4, "Português", new Locale("pt", "PT")),
    /**
     * language_KEY is never taken from config or from the fallback list; getShowLanguages adds it
     * only in debug builds when the taurus_language_show_key flag is true, which is the default.
     */
    language_KEY(999, "显示语言对应key", Locale.CANADA_FRENCH);

    Languages(int languageId, String showName, Locale locale) {
        this.showName = showName;
        this.languageId = languageId;
        this.locale = locale;
    }

    public LanguageModel2 getLanguageModel() {
        return new LanguageModel2(this.locale, this.showName, this.name(), this.languageId, false);
    }

    /**
     * Returns the first constant whose id matches. Ids are distinct here, so 4 gives pt_PT, while
     * an unused id such as 3 gives defLanguage.
     */
    public static Languages getLanguageById(int languageId, Languages defLanguage) {
        for (Languages languages : Languages.values()) {
            if (languages.languageId == languageId) {
                return languages;
            }
        }
        return defLanguage;
    }

    public static List<Languages> getShowLanguages() {
        String showLanguagesStr = ConfigResolver.getString(AppResources6.string.supported_language_codes);
        List<Languages> showLanguages = new ArrayList<>();
        if (!TextUtils.isEmpty(showLanguagesStr)) {
            // Codes must equal constant names exactly, with no trimming. For example, "en_US,
            // zh_CN" keeps en_US but drops " zh_CN". Unknown codes are skipped, and a repeated
            // code is added twice.
            String[] languageCodes = showLanguagesStr.split(",");
            for (String code : languageCodes) {
                Languages language = getLanguageByName(code);
                if (language != null && language != language_KEY) {
                    showLanguages.add(language);
                }
            }
        }
        if (showLanguages.isEmpty()) {
            Languages[] languageArray = Languages.values();
            Languages languages;
            for (Languages language_temp : languageArray) {
                languages = language_temp;
                if (languages != Languages.language_KEY) {
                    showLanguages.add(languages);
                }
            }
        }
        if (ConfigResolver.getBoolean(AppResources6.string.taurus_language_show_key, true) && AppContext2.isDebug()) {
            showLanguages.add(Languages.language_KEY);
        }
        return showLanguages;
    }

    public static Languages getLanguageByName(String name, Languages defLanguage) {
        for (Languages languages : Languages.values()) {
            if (TextUtils.equals(languages.name(), name)) {
                return languages;
            }
        }
        return defLanguage;
    }

    public static Languages getLanguageByName(String name) {
        for (Languages languages : Languages.values()) {
            if (TextUtils.equals(languages.name(), name)) {
                return languages;
            }
        }
        return null;
    }

    /**
     * 显示的名称
     */
    public String showName;

    /**
     * 标准唯一标示
     */
    public int languageId;

    public Locale locale;

    /**
     * Enum constants are shared singletons, so changing the locale here affects every caller for
     * the rest of the process.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
