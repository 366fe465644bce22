/*
 * The CombineForwardBottomMenu the registry builds for the key "im_chat_botom_menu_combine_forward"
 * (the combined forward entry of a chat's multi-select bottom menu). The plug-in manager hands each
 * new instance the RawConfig of its extension through setRawConfig; getRawConfig returns it, or
 * null before it is set.
 */
package taurus;

public class CombineForwardBottomMenuImpl implements CombineForwardBottomMenu, RawConfigAware {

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
