/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_menu_message_to_schedule": the message-to-schedule entry of a message's long-press menu.
 * No code in the tree calls a member of it yet, so it declares none;
 * MessageToScheduleMenuPluginImpl is the form the registry builds.
 */
package taurus;

public interface MessageToScheduleMenuPlugin {
}
