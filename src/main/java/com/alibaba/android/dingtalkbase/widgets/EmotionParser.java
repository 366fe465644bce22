/*
 * The built-in emotions (emoji) that chat text writes as bracketed keys such as "[Tea]". Each
 * EmotionIdentifier holds the Chinese key, the English key, the drawable shown and its id (its
 * place in the emotion list). emotionList is the list in display order; an EmotionFilter can add
 * emotions to a list and take out the ones not to show, returning those it took out; the IM
 * start-up applies one to emotionList (setPlaceholderInserter).
 */
package com.alibaba.android.dingtalkbase.widgets;

import java.util.ArrayList;
import java.util.List;

public class EmotionParser {

    public static final List<EmotionIdentifier> emotionList = new ArrayList<>();

    public interface EmotionFilter {
        List<EmotionIdentifier> filter(List<EmotionIdentifier> list);
    }

    /**
     * Installs the filter that the IM start-up gives (ExtraEmotionFilter) and applies it to
     * emotionList: its extra emotions are spliced in and its blocked ones taken out.
     */
    public static void setPlaceholderInserter(EmotionFilter inserter) {
        if (inserter != null) {
            synchronized (emotionList) {
                inserter.filter(emotionList);
            }
        }
    }

    public static class EmotionIdentifier {
        public final String key;
        public final String englishKey;
        public final int drawableRes;
        public final int emotionId;

        public EmotionIdentifier(String key, String englishKey, int drawableRes, int emotionId) {
            this.key = key;
            this.englishKey = englishKey;
            this.drawableRes = drawableRes;
            this.emotionId = emotionId;
        }

        /**
         * The text written into a message for this emotion, its Chinese key.
         */
        public String getText() {
            return key;
        }

        public String getChineseName() {
            return stripBrackets(key);
        }

        public String getEnglishName() {
            return stripBrackets(englishKey);
        }

        private static String stripBrackets(String text) {
            if (text != null && text.length() >= 2 && text.startsWith("[") && text.endsWith("]")) {
                return text.substring(1, text.length() - 1);
            }
            return text;
        }
    }
}
