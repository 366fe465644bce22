/*
 * Factory of the registry entry "chat_top_banner_plugin" in ServiceRegistry3: each create() builds
 * a new TopBannerPluginImpl, typed as TopBannerPlugin.
 */
package taurus;

public class ChatTopBannerPluginProvider implements ServiceFactory2<TopBannerPlugin> {

    @Override
    public TopBannerPlugin create() {
        return new TopBannerPluginImpl();
    }
}
