/*
 * Once the mini-app runtime has initialised an H5Service, registers MiniAppApiManagerImpl as that
 * service's provider for H5ApiManager, keyed by the interface's class name.
 */
package com.alibaba.taurus.lightapp

import com.alibaba.lightapp.runtime.module.plugin.runtime.MiniappRuntimePlugin

import dingtalk.alipay.mobile.h5container.service.H5Service
import dingtalk.alipay.mobile.nebula.tinypermission.H5ApiManager

import com.alibaba.lightapp.runtime.miniapp.provider.MiniAppApiManagerImpl

internal object WebProviderCallback : MiniappRuntimePlugin.Callback {
    override fun afterInitProvider(service: H5Service) {
        service.getProviderManager()
            .setProvider(H5ApiManager::class.java.getName(), MiniAppApiManagerImpl())
    }
}
