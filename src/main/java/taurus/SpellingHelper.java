/*
 * Converts one character to its spelling by asking the UserLookupService from ServiceLocator2 for
 * its pinyin.
 */
package taurus;

/**
 * 拼写辅助类，提供将汉字转换为拼写的能力。
 * 该类主要用于处理汉字到拼写（通常指拼音）的转换。
 */
public class SpellingHelper {

    /**
     * 将给定的汉字转换为拼写。
     * @param ch 需要转换的汉字。
     * @return 汉字对应的拼写。
     */
    public static String spellChar(char ch) {
        UserLookupService userLookupService = ServiceLocator2.get(UserLookupService.class);
        // Without that service the character itself is returned; for example, spellChar('王')
        // yields "王".
        if (userLookupService != null) {
            return userLookupService.getCharPinyin(ch);
        }
        return String.valueOf(ch);
    }
}
