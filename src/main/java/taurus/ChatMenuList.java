/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "im_chat_menu_list":
 * one list of a message's long-press menu plug-ins (its "value" slot), which the chat page asks for
 * their entries; ChatMenuListImpl is the form the registry builds.
 */
package taurus;

import java.util.List;

public interface ChatMenuList {

    /** The menu plug-ins of the list, in its order; empty when none resolves. */
    List<BaseMessageMenuPlugin> getMenuPlugins();
}
