/*
 * The SessionStickOnTopMenu the registry builds for the key "im_session_menu_stick_on_top" (the
 * stick-on-top menu of the session list). The plug-in manager hands each new instance the
 * RawConfig of its extension through setRawConfig; getRawConfig returns it, or null before it is
 * set.
 */
package taurus;

public class SessionStickOnTopMenuImpl implements SessionStickOnTopMenu, RawConfigAware {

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
