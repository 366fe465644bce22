/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "chat_group_announcement_banner_plugin": the group-announcement banner of a chat. No code in the
 * tree calls a member of it yet, so it declares none; GroupAnnouncementBannerPluginImpl is the form
 * the registry builds.
 */
package taurus;

public interface GroupAnnouncementBannerPlugin {
}
