/*
 * One service an extension bundle declares: the service type, and the permissions a bundle must
 * hold before BundleManager hands it an instance of that type.
 */
package taurus

import com.alibaba.android.dingtalk.extension.service.IService

class ServiceEntry(val serviceClass: Class<IService>) {
    val requiredPermissions = ArrayList<String>()
}
