/*
 * An ARouter provider that wires the light app layer into the host when it is initialized. First
 * it registers the JS API handlers. The handler classes are registered by namespace with
 * PluginExtensionManager only when no MpaasBootstrap service is found. Handler instances are
 * always offered to the TaurusWebContainer service if one exists. Then it attaches an
 * OaHostPushHandler for BytesMsgModel messages to the IM core. If IM is not ready yet, it waits
 * for the "ImInitFinish" local broadcast and attaches the handler then. All services are looked up
 * through ServiceLocator2 at the moment of use, so the results depend on what other modules
 * registered before this runs.
 */
package com.alibaba.taurus.lightapp.dtadapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.lightapp.runtime.PluginExtensionManager
import com.alibaba.lightapp.runtime.module.manager.ModuleConfig
import com.alibaba.taurus.im.base.idl.BytesMsgModel
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusBizChat
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusBizCspace
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusBizNavigation
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusBizTelephone
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusBizUser
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusBizUtil
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusDeviceBase
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusDeviceGeolocation
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusDeviceNotification
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusInternalChat
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusInternalFacialRecognition
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusInternalLog
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusInternalPermission
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusInternalRequest
import com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi.TaurusInternalUser

import taurus.AppContext2
import taurus.ImCore
import taurus.Logger8
import taurus.MpaasBootstrap
import taurus.OaHostPushHandler
import taurus.ServiceLocator2
import taurus.TaurusWebContainer

/**
 * As an ARouter IProvider, this class does its work in init rather than in a constructor; it keeps
 * no state besides the log tag.
 */
class LightappDocProvider : IProvider {
    private val tag: String = "LightAppDocProvider"

    /**
     * Extensions are registered before push setup; the context argument is not used, and both
     * steps fetch their own services and context.
     */
    override fun init(context: Context?) {
        registerExtensions()
        initPushMsg()
    }

    /**
     * 注册JSAPI以及扩展JSAPI
     */
    private fun registerExtensions() {
        // 接入mpaas后就不需要再进行 JSAPI 扩展注册了
        val mpaasBootstrap = ServiceLocator2.getService(MpaasBootstrap::class.java)
        // A present MpaasBootstrap skips both the class registrations and the ModuleConfig mode
        // change; only the web container step below still runs.
        if (null == mpaasBootstrap) {
            // 注册扩展jsapi
            PluginExtensionManager.register(TaurusDeviceNotification::class.java, "device.notification")
            PluginExtensionManager.register(TaurusInternalUser::class.java, "internal.user")
            PluginExtensionManager.register(TaurusBizUtil::class.java, "biz.util")
            PluginExtensionManager.register(TaurusBizChat::class.java, "biz.chat")
            PluginExtensionManager.register(TaurusBizUser::class.java, "biz.user")
            PluginExtensionManager.register(TaurusInternalRequest::class.java, "internal.request")
            PluginExtensionManager.register(TaurusBizNavigation::class.java, "biz.navigation")
            PluginExtensionManager.register(TaurusBizCspace::class.java, "biz.cspace")
            PluginExtensionManager.register(TaurusDeviceBase::class.java, "device.base")
            PluginExtensionManager.register(TaurusDeviceGeolocation::class.java, "device.geolocation")
            PluginExtensionManager.register(TaurusInternalChat::class.java, "internal.chat")
            PluginExtensionManager.register(TaurusInternalPermission::class.java, "internal.permission")
            PluginExtensionManager.register(TaurusInternalLog::class.java, "internal.log")
            PluginExtensionManager.register(TaurusInternalFacialRecognition::class.java, "internal.facialRecognition")
            PluginExtensionManager.register(TaurusBizTelephone::class.java, "biz.telephone")

            // The mode is switched only on the non-mPaaS path, after all class registrations.
            ModuleConfig.setMode(ModuleConfig.Mode.DEFAULT_MODULE)
        }

        // This step runs whether or not MpaasBootstrap exists and registers new instances, not
        // classes, so each registerService call gets its own object.
        val webcontainerService = ServiceLocator2.getService(TaurusWebContainer::class.java)
        if (null != webcontainerService) {
            webcontainerService.registerService(TaurusBizChat())
            webcontainerService.registerService(TaurusBizUser())
            webcontainerService.registerService(TaurusBizUtil())
            webcontainerService.registerService(TaurusInternalRequest())
            webcontainerService.registerService(TaurusDeviceBase())
            webcontainerService.registerService(TaurusDeviceGeolocation())
            webcontainerService.registerService(TaurusInternalChat())
            webcontainerService.registerService(TaurusInternalPermission())
            webcontainerService.registerService(TaurusInternalLog())
            webcontainerService.registerService(TaurusBizNavigation())
            webcontainerService.registerService(TaurusBizCspace())
            webcontainerService.registerService(TaurusBizTelephone())
        } else {
            // Without a web container the instances are never registered and nothing retries
            // later; only this error is logged.
            Logger8.error(tag, "doc", "webservice is null!")
        }

    }

    /**
     * 注册 IM 推送消息处理，IM 未初始化时等待其初始化完成的广播后再注册
     */
    private fun initPushMsg() {
        // If IM core is already available, the push handler is attached at once and no receiver is
        // created.
        val imService = ServiceLocator2.getService(ImCore::class.java)
        if (null != imService) {
            imService.registerListener(BytesMsgModel::class.java, OaHostPushHandler())
        } else {
            // Otherwise a one-shot receiver is registered on the application-wide
            // LocalBroadcastManager for the action "ImInitFinish".
            val localBroadcastManager = LocalBroadcastManager.getInstance(AppContext2.getAppContext())
            localBroadcastManager.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // The service is looked up again when the broadcast arrives; if it is still
                    // null, no handler is attached and, because the receiver then removes itself,
                    // no later attempt happens.
                    val imService = ServiceLocator2.getService(ImCore::class.java)
                    if (null != imService) {
                        imService.registerListener(BytesMsgModel::class.java, OaHostPushHandler())
                    }
                    // The receiver unregisters itself after the first broadcast, so this path
                    // attaches the handler at most once.
                    LocalBroadcastManager.getInstance(AppContext2.getAppContext()).unregisterReceiver(this)
                }
            }, IntentFilter("ImInitFinish"))

            // This log is written right after the receiver is registered, before any broadcast
            // arrives.
            Logger8.info(tag, "channel", "imService not init")
        }
    }
}
