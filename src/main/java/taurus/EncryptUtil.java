/*
 * Content-security helpers of the chat: whether a text carries words the organisation's security
 * policy blocks, as the security SDK's sensitive-word extension answers it (no extension, no block);
 * and the security watermark over a chat or conversation-list view.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public final class EncryptUtil {

    private EncryptUtil() {
    }

    public static boolean hasWaterMask(String text) {
        return SecurityCoreManager.getInstance().checkSensitiveWord(text);
    }

    /**
     * Draws the security watermark over the view of a page ("chat", "secretChat", "chatList"). The
     * watermark extension draws its own rule's text (the user's name and phone tail), so no text
     * is passed; without an extension nothing is drawn.
     */
    public static void addWatermark(Activity activity, View view, String scene) {
        SecurityLogger.logDebug("EncryptUtil", "addWatermark scene=" + scene);
        SecurityCoreManager.getInstance().drawWatermark(activity, view, null);
    }
}
