/*
 * The SessionGlobalTagMenu the registry builds for the key "im_session_menu_global_tag" (the
 * global-tag menu of the session list). The plug-in manager hands each new instance the RawConfig
 * of its extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class SessionGlobalTagMenuImpl implements SessionGlobalTagMenu, RawConfigAware {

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
