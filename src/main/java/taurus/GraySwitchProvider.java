/*
 * Answers client switch queries from the session's gray configuration, mapping three client keys
 * to the same-named session keys.
 */
package taurus;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.mozi.client.ClientSwitchKey;

public class GraySwitchProvider implements SwitchProvider {
    private final SessionConfig sessionConfig;

    public GraySwitchProvider(SessionConfig sessionConfig) {
        this.sessionConfig = sessionConfig;
    }


    @Override
    public boolean isSwitchOn(ClientSwitchKey key) {
        switch (key) {
            case ROOMS_CODE_ENABLE:
                return sessionConfig.getProperty(SessionConfig.GrayKey.ROOMS_CODE_ENABLE);
            case FIX_SELF_STREAM:
                return sessionConfig.getProperty(SessionConfig.GrayKey.FIX_SELF_STREAM);
            case FIX_VIDEO_SINK_ATTACH:
                return sessionConfig.getProperty(SessionConfig.GrayKey.FIX_VIDEO_SINK_ATTACH);
            default:
                // Any other key reads as off. A null key makes the switch throw
                // NullPointerException.
                return false;
        }
    }

    @Override
    public String getSwitchValue(ClientSwitchKey key) {
        // Always null: no switch here carries a string value.
        return null;
    }

}
