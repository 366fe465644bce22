/*
 * Content-security helpers of the chat: whether a text carries words the organisation's security
 * policy blocks, as the security SDK's sensitive-word extension answers it (no extension, no block).
 */
package taurus;

public final class EncryptUtil {

    private EncryptUtil() {
    }

    public static boolean hasWaterMask(String text) {
        return SecurityCoreManager.getInstance().checkSensitiveWord(text);
    }
}
