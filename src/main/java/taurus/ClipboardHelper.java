/*
 * Copies text to the system clipboard, and shows the given toast text once copied (none when it
 * is null).
 */
package taurus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ClipboardHelper {
    public static boolean copy(Context context, CharSequence text, String toast) {
        if (context == null || TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static boolean copyText(Context context, CharSequence text, String toast) {
        return copy(context, text, toast);
    }

    public static boolean copyToClipboard(Context context, CharSequence text, String toast) {
        return copy(context, text, toast);
    }
}
