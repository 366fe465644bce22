/*
 * One criterion of a Bluetooth LE scan: a service UUID the device advertises, its address
 * (device id) or its name. A scan with several filters reports devices matching any of them.
 */
package taurus;

public class ScanFilter {

    private String mServiceUuid;
    private String mAddress;
    private String mName;

    public String getServiceUuid() {
        return mServiceUuid;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    public static class Builder {
        private final ScanFilter mFilter = new ScanFilter();

        public Builder setServiceUuid(String serviceUuid) {
            mFilter.mServiceUuid = serviceUuid;
            return this;
        }

        public Builder setDeviceId(String address) {
            mFilter.mAddress = address;
            return this;
        }

        public Builder setDeviceName(String name) {
            mFilter.mName = name;
            return this;
        }

        public ScanFilter build() {
            return mFilter;
        }
    }
}
