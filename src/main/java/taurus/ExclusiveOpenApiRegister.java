/*
 * Registers the exclusive_openapi_register plugin, which supplies the framework with its open-API
 * modules: an ExclusiveOpenApi and an AuthOpenApi.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;
import com.alibaba.android.taurus.extension.open.auth.AuthOpenApi;
import com.alibaba.android.taurus.extension.open.exclusive.ExclusiveOpenApi;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin("exclusive_openapi_register")
public class ExclusiveOpenApiRegister implements OpenApiRegister {

    @Override
    public List<OpenApiModule> getOpenApis() {

        // Every call builds a new list with new module instances, so a caller may change the
        // returned list without affecting any other caller.
        List<OpenApiModule> openApis = new ArrayList<OpenApiModule>();
        openApis.add(new ExclusiveOpenApi());
        openApis.add(new AuthOpenApi());
        return openApis;
    }

}
