/*
 * Hands the app's engine switches (switch name to on/off, from ConferenceFeatureFlags) to the
 * media engine: a switch whose name is an engine gray key overrides that key on OwtClientConfig,
 * so the engine reads it instead of asking its gray-config provider. Other names are ignored.
 */
package taurus;

import java.util.Map;

import owt.base.OwtClientConfig;

public final class EngineSwitches {
    private static final EngineSwitches INSTANCE = new EngineSwitches();

    private EngineSwitches() {
    }

    public static EngineSwitches getInstance() {
        return INSTANCE;
    }

    public void apply(Map<String, Boolean> switches) {
        if (switches == null || switches.isEmpty()) {
            return;
        }
        for (OwtClientConfig.GrayKey grayKey : OwtClientConfig.GrayKey.values()) {
            Boolean value = switches.get(grayKey.key);
            if (value != null) {
                OwtClientConfig.get().setProperty(grayKey, value);
            }
        }
    }
}
