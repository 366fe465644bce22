/*
 * Home-screen shortcuts of a launcher intent: whether one with the title and target is pinned
 * (the system's pinned-shortcut list, API 25 and later), and asking the launcher to install one
 * through its install-shortcut broadcast (the pre-API-26 way TeleConfShortcut uses). The shared
 * instance serves the chat shortcuts the share entry page receives: opening the chat a shortcut
 * names, and handing a sent item to the message forward page.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;

public class ShortcutHelper {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static final ShortcutHelper INSTANCE = new ShortcutHelper();

    public static ShortcutHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the chat of a chat shortcut: its "conversation_id" extra, or the id of the sharing
     * shortcut the user picked.
     */
    public void sendToChat(Activity activity, Intent data) {
        String cid = data.getStringExtra("conversation_id");
        if (TextUtils.isEmpty(cid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cid = data.getStringExtra(Intent.EXTRA_SHORTCUT_ID);
        }
        ImUiService service = ServiceLocator2.getService(ImUiService.class);
        if (service != null && !TextUtils.isEmpty(cid)) {
            service.openChatBySession(activity, cid, null);
        }
        activity.finish();
    }

    /** A sharing shortcut the user picked in the system share sheet opens that chat. */
    public void selectShortcut(Activity activity, Intent data) {
        sendToChat(activity, data);
    }

    /** Hands what the intent carries to the message forward page, which picks the chat. */
    public void send(Activity activity, Intent data) {
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(activity, IntentExtras.toBundle(data),
                data.getAction(), data.getType(), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.finish();
    }

    public static boolean hasShortcut(Context context, String title, Intent target) {
        if (context == null || title == null || target == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (title.contentEquals(String.valueOf(info.getShortLabel()))
                    && info.getIntent() != null && target.filterEquals(info.getIntent())) {
                return true;
            }
        }
        return false;
    }

    /** With duplicate false the launcher keeps a single shortcut of the same title and target. */
    public static void addShortcut(Context context, Intent target, String title, boolean duplicate,
                                   Intent.ShortcutIconResource icon) {
        if (context == null || target == null) {
            return;
        }
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        install.putExtra("duplicate", duplicate);
        context.sendBroadcast(install);
    }
}
