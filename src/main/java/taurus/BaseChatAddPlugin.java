/*
 * Base of the plugins that add entries to a chat's plus panel. The panel asks each plugin for its
 * entries with getActionSheets; a plugin builds them in getActionSheets or in buildMenus.
 */
package taurus;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public abstract class BaseChatAddPlugin {

    public List<ChatActionSheetEntry> getActionSheets(Activity activity, ChatContext context) {
        return buildMenus(activity, context);
    }

    /** The plugin's entries for this chat; none unless the plugin builds some. */
    public List<ChatActionSheetEntry> buildMenus(Activity activity, ChatContext context) {
        return Collections.emptyList();
    }
}
