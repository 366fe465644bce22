/*
 * Holds a single SDK UUID string. The no-argument constructor leaves it null, and toString prints
 * it without quotes.
 */
package taurus;

public final class SyncDevicePreference {
    public String sdkUuid = null;

    public SyncDevicePreference(String sdkUuid) {
        this.sdkUuid = sdkUuid;
    }

    public SyncDevicePreference() {
        // just a simple constructor do nothing;
    }

    public String getSdkUuid() {
        return sdkUuid;
    }

    @Override
    public String toString() {
        return "SyncDevicePreference{" +
                "sdkUuid=" + sdkUuid +
                "}";
    }
}
