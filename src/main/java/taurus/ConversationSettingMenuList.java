/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_conversationSetting_menu_list_plugin": one block of the conversation settings, the setting
 * rows its "value" slot names, which the settings page shows; ConversationSettingMenuListImpl is
 * the form the registry builds.
 */
package taurus;

import java.util.List;

public interface ConversationSettingMenuList {

    /** The rows of the block, in its order; empty when none resolves. */
    List<BaseMenuPlugin> getMenuPlugins();
}
