/*
 * Tells the chat menu proxies (ChatMenuProxy, ChatMsgMenuProxy) whether the plug-in they forward
 * to is still enabled: the plug-in manager's rule, under which a plug-in whose definition carries
 * a disabled tag (group) is off.
 */
package taurus;

public final class PluginDisableFilter {

    public static final PluginDisableFilter instance = new PluginDisableFilter();

    private PluginDisableFilter() {
    }

    public boolean isPluginEnabled(RawConfigAware plugin) {
        PluginManager2 manager = PluginManager2.getInstance7();
        return manager == null || manager.isPluginEnabled(plugin);
    }
}
