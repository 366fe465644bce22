/*
 * The DynamicSoDownloadInfo the registry builds for the key
 * "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoDownloadInfo" (the download info of a
 * dynamically loaded native library (dependencies "url", "size" and "hash")). The plug-in manager
 * hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig returns
 * it, or null before it is set.
 */
package taurus;

public class DynamicSoDownloadInfoImpl implements DynamicSoDownloadInfo, RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
