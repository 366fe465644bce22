/*
 * The DiskOpenApiRegister the registry builds for the key "disk_openapi_register" (the disk's open
 * API register). The plug-in manager hands each new instance the RawConfig of its extension through
 * setRawConfig; getRawConfig returns it, or null before it is set. Its open API is the disk's
 * (DiskOpenApi: dingtalk.disk.getDentryInfo, download and canDownload).
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.taurus.disk.core.openapi.DiskOpenApi;

import java.util.ArrayList;
import java.util.List;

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

    @Override
    public List<OpenApiModule> getOpenApis() {
        List<OpenApiModule> apis = new ArrayList<OpenApiModule>();
        apis.add(new DiskOpenApi());
        return apis;
    }
}
