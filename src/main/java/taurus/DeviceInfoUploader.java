/*
 * Contract for sending a device's details, with success reported through a Boolean callback.
 */
package taurus;

import com.alibaba.taurus.android.device.interfaze.model.DeviceInfo;

public interface DeviceInfoUploader {
    void uploadDeviceInfo(DeviceInfo deviceInfo, ResponseCallback4<Boolean> callback);
}
