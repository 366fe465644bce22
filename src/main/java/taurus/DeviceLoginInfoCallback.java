/*
 * Callback through which a DeviceLoginInfoObject is delivered to the implementer.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.DeviceLoginInfoObject;

public interface DeviceLoginInfoCallback {
   void onDeviceLoginInfo(DeviceLoginInfoObject info);
}
