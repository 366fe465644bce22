/*
 * String helpers: null-or-empty checks, a JSON guess based on the first character, punctuation
 * stripping with a fixed character class, and marking keyword occurrences with foreground color
 * spans.
 */
package taurus;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static final String EMPTY = "";
    public static final String COMMA = ",";
    public static final String PLUS = "+";
    public static final String MINUS = "-";
    public static final String AT = "@";

    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 是否为空字符串
     *
     * @return 为空返回true
     */
    public static boolean isEmpty(String str) {
        return (null == str || str.length() == 0);
    }

    public static boolean isNotEmpty(String str) {
        return (null != str && str.length() > 0);
    }

    public static boolean isJson(String content) {
        // Only the first character is inspected. No whitespace is skipped and the rest is not
        // parsed, so " {" gives false and "{x" gives true.
        return content != null && (content.startsWith("{") || content.startsWith("["));
    }

    /**
     * 标点符号清洗
     * <p>清除掉所有特殊字符
     */
    public static String removePunctuation(String str) {
        // Runs of any listed character are removed and the result is trimmed afterwards; the space
        // is not in the class, so "a, b!" becomes "a b".
        String regEx = "[，。\\？\\！：、@……“；‘～\\.\\-（《〈〔*&\\［【——｀\\#￥\\%ˇ•\\+\\=\\｛ˉ¨．\\｜〃‖々「『〖∶＇＂／\\＊\\＆＼＃\\＄\\％︿＿\\＋－＝＜,.\\?\\!\\:/\\@...\\\";\\'\\~()<>\\*&\\[\\]\\`#\\$\\%\\^\\+\\-=\\{\\}|〗』」\\｝】\\］〕〉》）\\’\\”]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 高亮关键字
     */
    public static SpannableString highlightKeyword(String source, String keyword, int color,
                                                   boolean ignoreCase, boolean multiOccurrence) {

        // A blank source or keyword returns an unhighlighted copy of source.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(source.trim()) || TextUtils.isEmpty(keyword) ||
                TextUtils.isEmpty(keyword.trim())) {
            return new SpannableString(source);
        }

        SpannableString spanString = new SpannableString(source);
        keyword = keyword.trim();
        // Matching uses the trimmed copy; with ignoreCase both strings are upper-cased, so "Ab"
        // finds "aB". The spans are set on spanString, which wraps source as it was passed in.
        int offset = source.indexOf(source.trim());
        source = source.trim();

        if (ignoreCase) {
            keyword = keyword.toUpperCase();
            source = source.toUpperCase();
        }

        int length = keyword.length();

        int index;
        index = source.indexOf(keyword);

        while (index != -1) {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spanString.setSpan(span, offset + index, offset + index + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (multiOccurrence) {
                // The next search starts at the end of the current match, so matches never
                // overlap: "aa" in "aaaa" marks 0-2 and 2-4, and in "aaa" only 0-2.
                index = source.indexOf(keyword, index + length);
            } else {
                break;
            }
        }

        return spanString;
    }
}
