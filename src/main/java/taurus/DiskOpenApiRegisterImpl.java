/*
 * The DiskOpenApiRegister the registry builds for the key "disk_openapi_register" (the disk's open
 * API register). The plug-in manager hands each new instance the RawConfig of its extension through
 * setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class DiskOpenApiRegisterImpl implements DiskOpenApiRegister, RawConfigAware {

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
