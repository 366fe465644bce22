/*
 * The DynamicSoInfo the registry builds for the key
 * "com.alibaba.dingtalk.dingtalkframework.widget.dso.DynamicSoInfo" (one dynamically loaded native
 * library (dependency "name")). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class DynamicSoInfoImpl implements DynamicSoInfo, RawConfigAware {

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
