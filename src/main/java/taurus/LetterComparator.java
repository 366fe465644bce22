/*
 * Orders the letters of a member list's index bar: A to Z first, then any other sign ("#").
 */
package taurus;

import java.util.Comparator;

public class LetterComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        boolean aLetter = isLetter(a);
        boolean bLetter = isLetter(b);
        if (aLetter != bLetter) {
            return aLetter ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static boolean isLetter(String s) {
        return s.length() == 1 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z';
    }
}
