/*
 * Plugin lifecycle hooks for doc signing. start casts the router's result for the launch-service
 * path to ModuleService and launches it when it is non-null, and stop unregisters DocRealmService.
 */
package com.alibaba.dinggov.docsign

import com.alibaba.taurus.framework.service.ModuleService
import taurus.DocRealmService
import taurus.Plugin2
import taurus.Router
import taurus.ServiceLocator2

class DocSignActivator : Plugin2() {
    override fun start(sharingRegistry: MutableMap<String, Any>?) {
        Router.getInstance().build("/taurusDocSign/launch_service").navigation().let {
            (it as ModuleService?)?.launch()
        }
    }

    override fun stop() {
        ServiceLocator2.unregister(DocRealmService::class.java)
    }

    override fun lazyInit() {

    }
}
