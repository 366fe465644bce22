/*
 * Registered plugin that offers exactly one OpenApiModule, a CloudOpenApi.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.cdocuments.openapi.CloudOpenApi;

import java.util.ArrayList;
import java.util.List;

/**
 * CloudOpenApi配置
 *
 */
@RegisterPlugin("clouddocuments_openapi_register")
public class CloudOpenApiRegister implements OpenApiRegister {
    @Override
    public List<OpenApiModule> getOpenApis() {
        // A new list and a new CloudOpenApi are built on every call, so a caller can change the
        // returned list without affecting later results.
        List<OpenApiModule> apis = new ArrayList<OpenApiModule>();
        apis.add(new CloudOpenApi());
        return apis;
    }
}
