/*
 * Factory of the registry entry "chat_group_announcement_banner_plugin" in ServiceRegistry3: each
 * create() builds a new GroupAnnouncementBannerPluginImpl, typed as GroupAnnouncementBannerPlugin.
 */
package taurus;

public class ChatGroupAnnouncementBannerPluginProvider implements ServiceFactory2<GroupAnnouncementBannerPlugin> {

    @Override
    public GroupAnnouncementBannerPlugin create() {
        return new GroupAnnouncementBannerPluginImpl();
    }
}
