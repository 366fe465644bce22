/*
 * Parses a number from text, 0 when the text is absent or not a number (as LongParser.parse).
 */
package taurus;

public final class LongParser2 {

    private LongParser2() {
    }

    public static long parse(String text) {
        return LongParser.parse(text);
    }
}
