/*
 * The device record the device-management module reports after login (DeviceInfoUploader): id,
 * type (android, harmony, tablet_android, tablet_harmony), name, model, maker and operating system.
 */
package com.alibaba.taurus.android.device.interfaze.model;

public class DeviceInfo {

    public String deviceId;
    public String deviceType;
    public String deviceName;
    public String deviceModel;
    public String osType;
    public String osVersion;
    public String equipmentManufacturer;
}
