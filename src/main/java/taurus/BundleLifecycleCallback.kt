/*
 * The host's side of the bundle applications' start-up: BundleAppPlugin hands the (filtered) bundle
 * applications to it at attach-base-context, pre-create and create. BundleLifecycleDispatcher is the
 * default implementation.
 */
package taurus

import com.alibaba.android.dingtalk.bundle.BundleApplication

interface BundleLifecycleCallback {
    fun onAttachBaseContext(list: List<BundleApplication>?)

    fun onApplicationPreCreate(list: List<BundleApplication>?)

    fun onApplicationCreate(list: List<BundleApplication>?)
}
