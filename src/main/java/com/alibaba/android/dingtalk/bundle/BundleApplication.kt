/*
 * Base class a bundle extends to give its id and optional startup hooks, which default to no-ops,
 * running in MAIN by default.
 */
package com.alibaba.android.dingtalk.bundle

import taurus.BundleHandle

abstract class BundleApplication {

    open fun runInProcess() = ProcessName.MAIN

    open fun onAttachBaseContext(context: BundleHandle) = Unit

    open fun onApplicationPreCreate(context: BundleHandle) = Unit

    open fun onApplicationCreate(context: BundleHandle) = Unit

    abstract val bundleId: String


    enum class ProcessName {
        MAIN, SUB, ALL
    }

}
