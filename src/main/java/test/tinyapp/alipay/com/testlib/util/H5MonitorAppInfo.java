/*
 * A mutable app descriptor for monitoring data. appId starts null, while version, dpId and name
 * start as "unknown". Each setter returns this, so calls chain as in H5AppUtil.getAppInfo, and a
 * null argument replaces the default.
 */
package test.tinyapp.alipay.com.testlib.util;

public class H5MonitorAppInfo {

    private String mAppId;
    private String mVersion = "unknown";
    private String mDpId = "unknown";
    private String mAppName = "unknown";

    public String getAppId() {
        return mAppId;
    }

    public H5MonitorAppInfo setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public String getVersion() {
        return mVersion;
    }

    public H5MonitorAppInfo setVersion(String version) {
        mVersion = version;
        return this;
    }

    public String getDpId() {
        return mDpId;
    }

    public H5MonitorAppInfo setDpId(String dpId) {
        mDpId = dpId;
        return this;
    }

    public String getAppName() {
        return mAppName;
    }

    public H5MonitorAppInfo setAppName(String appName) {
        mAppName = appName;
        return this;
    }
}
