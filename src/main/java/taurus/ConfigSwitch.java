/*
 * The app's compatibility switches read from the config service ("dingtalkbase" group): the
 * register-receiver compat, the input-panel compat and the stable system-UI layout. Each is on
 * unless the config turns it off.
 */
package taurus;

public class ConfigSwitch {
    private static final String GROUP = "dingtalkbase";
    private static final ConfigSwitch INSTANCE = new ConfigSwitch();

    public static ConfigSwitch getInstance() {
        return INSTANCE;
    }

    private boolean read(String key) {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault(GROUP, key, "true");
    }

    public boolean isRegisterCompatEnabled() {
        return read("register_compat_enable");
    }

    public boolean isInputPanelCompatEnabled() {
        return read("input_panel_compat_enable");
    }

    public boolean isEnabled() {
        return read("layout_stable_enable");
    }
}
