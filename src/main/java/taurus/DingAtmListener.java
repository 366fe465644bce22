/*
 * Listener of the attendance-machine (ATM) Bluetooth scan: scanning started and stopped, a device
 * came into or left range, and a device's range reading changed.
 */
package taurus;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel;

public interface DingAtmListener {

    void onStartScan();

    void onStopScan();

    void onEnterRange(DeviceModelBean item, DingAtmInfoModel deviceInfo);

    void onExitRange(DeviceModelBean item);

    void onRangeChange(DeviceModelBean item, DingAtmInfoModel deviceInfo);
}
