/*
 * Declares an overridable plugin interface whose default methods do nothing or return null, plus a
 * static accessor that fetches the active implementation from the service locator.
 */
package com.dingtalk.mzwa.interfaces

import android.content.Context

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

import kotlin.jvm.JvmStatic

import taurus.AnnotationManager2
import taurus.BaseRuntimeInterface
import taurus.ServiceLocator
import taurus.SurfaceViewListenerRegistry

@RegisterPlugin("module_mzwa")
open class MzwaInterface: BaseRuntimeInterface() {
    open fun registerPushHandler() {
        return
    }

    /**
     * Defaults to null, so callers must handle a missing view unless a subclass overrides this.
     */
    open fun createMzwaView(context: Context): SurfaceViewListenerRegistry? {
        return null
    }

    /**
     * Also null by default, so callers must check the result before using it.
     */
    open fun getAnnotationManager(): AnnotationManager2? {
        return null
    }

    companion object {

        // Resolves the registered plugin implementation of this interface.
        @JvmStatic
        fun getInterfaceImpl(): MzwaInterface {
            return ServiceLocator.getInstance().getService(MzwaInterface::class.java)
        }
    }
}
