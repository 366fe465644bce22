/*
 * Registers, under the plugin name taurus_im_openapi_register, the open API modules this package
 * supplies: getOpenApis returns a new list holding one new ImShareOpenApi on each call.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.openapi.ImShareOpenApi;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin("taurus_im_openapi_register")
public class ImOpenApiRegister2 implements OpenApiRegister {

    @Override
    public List<OpenApiModule> getOpenApis() {
        List<OpenApiModule> apiModuleList = new ArrayList<>();
        apiModuleList.add(new ImShareOpenApi());


        return apiModuleList;
    }
}
