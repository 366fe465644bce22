/*
 * The SessionLongClickMenuList the registry builds for the key "im_session_long_click_menu_list"
 * (the menu list shown on a long click on a conversation in the session list). The plug-in manager
 * hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig
 * returns it, or null before it is set.
 */
package taurus;

public class SessionLongClickMenuListImpl implements SessionLongClickMenuList, RawConfigAware {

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
