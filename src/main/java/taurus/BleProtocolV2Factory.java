/*
 * Builds the counter-protocol model of an attendance beacon (protocol version 2) that ATMBle hands to
 * the page as "protocolModel". Stand-in, as BleProtocolFactory: the door-guard module's bluetooth
 * engine is not part of this build and the model it builds carries no protocol fields.
 */
package taurus;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBeanV2;

import org.json.JSONObject;

public class BleProtocolV2Factory {

    private final DeviceModelBeanV2 bean;

    private BleProtocolV2Factory(DeviceModelBeanV2 bean) {
        this.bean = bean;
    }

    public static BleProtocolV2Factory create(DeviceModelBeanV2 bean) {
        return new BleProtocolV2Factory(bean);
    }

    public JSONObject build() {
        return new JSONObject();
    }
}
