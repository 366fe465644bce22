/*
 * Process-wide settings of the Bluetooth LE central: the mini-app that currently uses Bluetooth.
 */
package taurus;

public class BleSettings {

    private static final BleSettings INSTANCE = new BleSettings();

    private volatile String mAppId;

    public static BleSettings getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
