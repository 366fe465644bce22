/*
 * A Bluetooth (beacon) attendance/door device as found by a scan and matched with the org's
 * configuration: who owns it (corpId), its ids (device uid, device id, service id, type code),
 * name, MAC, beacon major/minor, signal figures (rssi, tx power, distance), its status and the
 * retained bytes of its advertisement.
 */
package com.alibaba.android.dingtalk.guardinterface;

import java.io.Serializable;

public class DeviceModelBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String corpId;
    public long deviceUid;
    public String deviceId;
    public String deviceNick;
    public String serviceId;
    public int deviceTypeCode;
    public String mac;
    public int major;
    public int minor;
    public int rssi;
    public int txPower;
    public double distance;
    public int status;
    public byte[] retainData;
}
