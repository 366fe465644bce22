/*
 * Plugs the disk module into the plugin framework: start registers the disk service, navigator
 * and ready check (DiskEnabledChecker) with ServiceLocator2, adds a JS API handler to the web
 * container, and registers the page-events listener under WebAppStatusChangeMessage.
 */
package com.alibaba.taurus.disk.core

import com.alibaba.taurus.web.message.WebAppStatusChangeMessage
import taurus.DiskEnabledChecker
import taurus.DiskJsApiHandler
import taurus.DiskNavigator
import taurus.DiskRouteImpl
import taurus.DiskService
import taurus.DiskService2
import taurus.DiskServiceImpl
import taurus.MessageListener2
import taurus.PageEvents
import taurus.Plugin2
import taurus.ReadyChecker
import taurus.ServiceLocator2
import taurus.TaurusWebContainer

class DiskActivator : Plugin2() {
    override fun lazyInit() {
    }

    override fun start(context: MutableMap<String, Any>?) {
        val diskService = DiskServiceImpl()
        ServiceLocator2.register(DiskService2::class.java, diskService)
        ServiceLocator2.register(DiskService::class.java, diskService)
        ServiceLocator2.register(DiskNavigator::class.java, DiskRouteImpl())
        ServiceLocator2.register(ReadyChecker::class.java, DiskEnabledChecker())
        // TaurusWebContainer must already be registered when start runs, or the !! throws.
        ServiceLocator2.get(TaurusWebContainer::class.java)!!.registerService(
            DiskJsApiHandler()
        )
        ServiceLocator2.register(
            WebAppStatusChangeMessage::class.java,
            PageEvents.listener as MessageListener2
        )
    }

    override fun stop() {
    }
}
