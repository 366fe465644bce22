/*
 * Sends a device's identity, OS and model details to the server as a POST request. The upload
 * first checks its input, then gets the config service and the network client from the service
 * registry, builds the request from the device fields, and passes the callback to the client.
 * Failures before sending reach the callback with error code "-1".
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.android.device.interfaze.model.DeviceInfo;
import com.alibaba.taurus.config.ConfigService;

public class DeviceInfoUploaderImpl implements DeviceInfoUploader {
    final private String logTag = "DeviceServiceImpl";
    @Override
    public void uploadDeviceInfo(DeviceInfo deviceInfo, ResponseCallback4<Boolean> callback) {
        // A null device info ends the call before any service lookup, and the error is reported
        // only when a callback was given.
        if (deviceInfo == null) {
            if (callback == null) {
                return;
            } else {
                callback.onError(new ErrorInfo("-1", "deviceInfo is null"));
                return;
            }
        }
        ConfigService ms = ServiceRegistry.get(ConfigService.class);
        String privateApiUrl = ms.getEnvConfig().getUrl(2);
        NetworkClient networkClient = ServiceRegistry.get(NetworkClient.class);
        if(networkClient == null){
            if (callback != null) {
                callback.onError(new ErrorInfo("-1", "networkservice is null"));
            }
            // A missing client is logged whether or not a callback exists; the log tag fills
            // DeviceManagementLog's method-name argument.
            DeviceManagementLog.error(logTag, "networkservice is null");
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder().
                setBaseUrl(privateApiUrl).
                setPath("/rpc/api/security/sync_device_info.json");
        builder.setMethod("POST").
                addParam("device_id", deviceInfo.deviceId).
                addParam("device_type", deviceInfo.deviceType).
                addParam("device_name", deviceInfo.deviceName).
                addParam("os_version", deviceInfo.osVersion).
                addParam("os_type", deviceInfo.osType).
                addParam("device_model", deviceInfo.deviceModel).
                addParam("app_version", AppInfo2.getVersionName(AppContext2.getContext())).
                addParam("equipment_manufacturer", deviceInfo.equipmentManufacturer);
        // The client gets Boolean.class as the expected response type, and the callback exactly as
        // given, which may be null here.
        networkClient.sendAsyncCallback(builder.build(), Boolean.class, callback);
    }
}
