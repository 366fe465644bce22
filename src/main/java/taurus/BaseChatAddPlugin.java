/*
 * Base of the plugins that add entries to a chat's plus panel. The panel asks each plugin for its
 * entries with getActionSheets; a plugin builds them in getActionSheets, buildMenus or
 * createMenuEntry. A configured plugin may also name its place among the others (getSortIndex).
 */
package taurus;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public abstract class BaseChatAddPlugin {

    public List<ChatActionSheetEntry> getActionSheets(Activity activity, ChatContext context) {
        return buildMenus(activity, context);
    }

    /**
     * The plugin's place among the panel's plugins (its configured "sort"); null keeps the default
     * order.
     */
    public Integer getSortIndex() {
        return null;
    }

    public List<ChatActionSheetEntry> buildMenus(Activity activity, ChatContext context) {
        return createMenuEntry(activity, context);
    }

    /** The plugin's entries for this chat; none unless the plugin builds some. */
    public List<ChatActionSheetEntry> createMenuEntry(Activity activity, ChatContext context) {
        return Collections.emptyList();
    }
}
