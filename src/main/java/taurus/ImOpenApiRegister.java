/*
 * The plug-in type "im_openapi_register": the register through which the IM module hands its open
 * API modules to the OpenApiManager.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("im_openapi_register")
public interface ImOpenApiRegister extends OpenApiRegister {
}
