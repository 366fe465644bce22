/*
 * Masks user text (an event's subject or comment) before it is written to a log: mask shows only the
 * first character and replaces the rest with '*', keeping the length; null stays null.
 */
package taurus;

public final class LogTextMasker {

    private LogTextMasker() {
    }

    public static String mask(String text) {
        if (text == null || text.length() <= 1) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.length());
        masked.append(text.charAt(0));
        for (int i = 1; i < text.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }
}
