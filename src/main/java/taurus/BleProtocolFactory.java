/*
 * Builds the counter-protocol model of an attendance beacon (protocol version 1) that ATMBle hands to
 * the page as "protocolModel". Stand-in: the counter protocol belongs to the door-guard module's
 * bluetooth engine, which is not part of this build (DoorGuardInterface.isSupportBleCounterProtocol()
 * is false, so ATMBle never asks for it); the model it builds carries no protocol fields.
 */
package taurus;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import org.json.JSONObject;

public class BleProtocolFactory {

    private final DeviceModelBean bean;

    private BleProtocolFactory(DeviceModelBean bean) {
        this.bean = bean;
    }

    public static BleProtocolFactory create(DeviceModelBean bean) {
        return new BleProtocolFactory(bean);
    }

    public JSONObject build() {
        return new JSONObject();
    }
}
