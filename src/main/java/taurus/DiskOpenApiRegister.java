/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "disk_openapi_register": the disk's open API register, one of the registers that OpenApiManager
 * reads under "openapi_get_api_registers". DiskOpenApiRegisterImpl is the form the registry builds.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.api.OpenApiRegister;

public interface DiskOpenApiRegister extends OpenApiRegister {
}
