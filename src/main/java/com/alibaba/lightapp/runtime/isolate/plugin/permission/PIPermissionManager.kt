/*
 * Wraps the plugin config store's permission requester as a PermissionService, or returns null
 * when no requester is registered. Each action request becomes a service.action key plus an
 * optional domain taken from the request arguments. The requester's permit, deny or error answer
 * is passed back to the action context.
 */
package com.alibaba.lightapp.runtime.isolate.plugin.permission

import com.alibaba.lightapp.runtime.ActionContext
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.PermissionService
import taurus.PermissionCallback
import taurus.PluginConfigStore

object PIPermissionManager {
    /**
     * 获取动作权限服务
     */
    fun getActionService(): PermissionService? {
        val permissionRequester = PluginConfigStore.getPermissionRequester()
        return if (permissionRequester != null) {
            object : PermissionService {
                override fun requestAction(request: ActionRequest?, context: ActionContext?) {
                    // A request with a null request or null context is dropped, and no callback is
                    // ever made for it.
                    if (request != null && context != null) {
                        // For service "a" and action "b", the key is "a.b".
                        val key = request.service + "." + request.action
                        val args = request.args
                        val domain = args?.getString("__appxDomain")
                        permissionRequester.requestAction(domain, key, object : PermissionCallback {
                            override fun onPermit() {
                                context.onPermit()
                            }

                            override fun onDeny() {
                                context.onDeny()
                            }

                            override fun onError(code: String?, reason: String?) {
                                // The string error code is converted to an int, and -1 is used
                                // when the code is null.
                                context.onError(code?.toInt() ?: -1, reason)
                            }
                        })
                    }
                }
            }
        } else null
    }
}
