/*
 * What IMInterface.navToConversationSetting opens a conversation's settings page with.
 */
package taurus;

public class ConversationSettingParam {
}
