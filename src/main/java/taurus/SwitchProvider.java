/*
 * The media switches of a conference client: whether a switch is on, and its value.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.ClientSwitchKey;

public interface SwitchProvider {

    boolean isSwitchOn(ClientSwitchKey key);

    String getSwitchValue(ClientSwitchKey key);

    default boolean isSwitchEnabled(ClientSwitchKey key) {
        return isSwitchOn(key);
    }
}
