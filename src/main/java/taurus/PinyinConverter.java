/*
 * Turns names written in Chinese characters into lower-case toneless pinyin (other text is
 * transliterated to ASCII the same way), for sorting and searching members and contacts by name.
 * Uses the platform's ICU Han-Latin transliteration.
 */
package taurus;

import android.icu.text.Transliterator;

public final class PinyinConverter {
    private static final PinyinConverter INSTANCE = new PinyinConverter();

    private volatile Transliterator transliterator;

    private PinyinConverter() {
    }

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    /** Null stays null; "张三" becomes "zhang san". */
    public String toPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Transliterator t = transliterator;
        if (t == null) {
            t = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            transliterator = t;
        }
        return t.transliterate(text);
    }
}
