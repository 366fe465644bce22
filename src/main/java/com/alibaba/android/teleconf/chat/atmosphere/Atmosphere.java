/*
 * Enumerates the reaction kinds offered in the meeting chat, each with three localized keywords,
 * an icon drawable, an animation asset name and a click-report key. getKeyword picks the keyword
 * that matches the current UI language. hitKeyWord checks a message text against all three, so a
 * reaction sent under one language is still recognized under another.
 */
package com.alibaba.android.teleconf.chat.atmosphere;

import taurus.ActivityUtils;
import taurus.AppResources9;

public enum Atmosphere {

    CLAP(new String[] {
            "鼓掌 [气氛]",
            "鼓掌 [氣氛]",
            "Applaud [Vibe]"
    }, AppResources9.UiDrawables.icon_atmosphere_clap, "lottie_clap_atmosphere.json", "Inmeeting_menu_bar_reaction_vibe_applaud"),

    LIKE(new String[] {
            "点赞 [气氛]",
            "點讚 [氣氛]",
            "Good job [Vibe]"
    }, AppResources9.UiDrawables.icon_atmosphere_like, "lottie_like_atmosphere.json", "Inmeeting_menu_bar_reaction_vibe_like"),

    GREAT(new String[] {
            "666 [气氛]",
            "666 [氣氛]",
            "666 [Vibe]"
    }, AppResources9.UiDrawables.icon_atmosphere_666, "lottie_666_atmosphere.json", "Inmeeting_menu_bar_reaction_vibe_666"),

    //爱心
    LOVE(new String[] {
            "爱心 [气氛]",
            "愛心 [氣氛]",
            "Like [Vibe]"
    }, AppResources9.UiDrawables.icon_atmosphere_love, "lottie_love_atmosphere.json", "Inmeeting_menu_bar_reaction_vibe_heart");

    // simplified Chinese, traditional Chinese, English
    private final String[] mKeywords;

    private final int mIconRes;

    private final String mLottieRes;

    private final String mReportKey;

    /**
     * The keyword array is stored as passed and must hold exactly three entries, because
     * getKeyword reads indexes 0, 1 and 2.
     */
    Atmosphere(String[] keywords, int icon, String lotteFileName, String reportKey) {
        mKeywords = keywords;
        mIconRes = icon;
        mLottieRes = lotteFileName;
        mReportKey = reportKey;
    }

    /**
     * The index order must match the constructor arrays: 0 for simplified Chinese, 1 for
     * traditional Chinese, and any other language falls through to the English entry at 2.
     */
    public String getKeyword() {
        if (ActivityUtils.isSimplifiedChinese()) {
            return mKeywords[0];
        } else if (ActivityUtils.isTraditionalChinese()) {
            return mKeywords[1];
        } else {
            return mKeywords[2];
        }
    }

    /**
     * Matching is by substring, not equality, so "well done 666 [Vibe]" hits GREAT. All three
     * languages are checked regardless of the current locale, and a null content throws
     * NullPointerException.
     */
    public boolean hitKeyWord(String content) {
        for (String keyword : mKeywords) {
            if (content.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public String getLottieRes() {
        return mLottieRes;
    }

    public String getReportKey() {
        return mReportKey;
    }
}
