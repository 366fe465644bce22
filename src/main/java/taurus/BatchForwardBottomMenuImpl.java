/*
 * The BatchForwardBottomMenu the registry builds for the key "im_chat_botom_menu_batch_forward"
 * (the one-by-one forward entry of a chat's multi-select bottom menu). The plug-in manager hands
 * each new instance the RawConfig of its extension through setRawConfig; getRawConfig returns it,
 * or null before it is set.
 */
package taurus;

public class BatchForwardBottomMenuImpl implements BatchForwardBottomMenu, RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
