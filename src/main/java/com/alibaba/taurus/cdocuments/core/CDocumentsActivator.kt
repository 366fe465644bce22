/*
 * Plugs the cloud documents module into the plugin framework: CDocumentsInterfaceManager starts it
 * by reflection at launch (CloudSpaceLaunchTask), and start registers the documents preview
 * service with ServiceLocator2 under CDocumentsService.
 */
package com.alibaba.taurus.cdocuments.core

import taurus.CDocumentsPreviewServiceImpl
import taurus.CDocumentsService
import taurus.Plugin2
import taurus.ServiceLocator2

class CDocumentsActivator : Plugin2() {
    override fun lazyInit() {
    }

    override fun start(context: MutableMap<String, Any>?) {
        ServiceLocator2.register(CDocumentsService::class.java, CDocumentsPreviewServiceImpl())
    }

    override fun stop() {
    }
}
