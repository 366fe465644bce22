/*
 * The HomeSettingStubMenu the registry builds for the key "home_setting_stub_menu" (the stub menu
 * of the home settings). The plug-in manager hands each new instance the RawConfig of its extension
 * through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class HomeSettingStubMenuImpl implements HomeSettingStubMenu, RawConfigAware {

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
