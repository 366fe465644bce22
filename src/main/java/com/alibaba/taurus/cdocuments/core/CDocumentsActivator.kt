/*
 * Plugs the cloud documents module into the plugin framework: CDocumentsInterfaceManager starts it
 * by reflection at launch (CloudSpaceLaunchTask), and start registers the documents preview
 * service with ServiceLocator2 under CDocumentsService, and as the OnlineDocListener that the
 * previewDoc JS API hands a document converted for online viewing to (the service opens it).
 */
package com.alibaba.taurus.cdocuments.core

import taurus.CDocumentsPreviewServiceImpl
import taurus.CDocumentsService
import taurus.OnlineDocListener
import taurus.Plugin2
import taurus.ServiceLocator2

class CDocumentsActivator : Plugin2() {
    override fun lazyInit() {
    }

    override fun start(context: MutableMap<String, Any>?) {
        val service = CDocumentsPreviewServiceImpl()
        ServiceLocator2.register(CDocumentsService::class.java, service)
        ServiceLocator2.register(OnlineDocListener::class.java, OnlineDocListener { service.updateOnlineDocInfo(it) })
    }

    override fun stop() {
    }
}
