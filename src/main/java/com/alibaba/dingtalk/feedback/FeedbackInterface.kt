/*
 * Declares the feedback plugin as an open base class whose defaults behave as if the module were
 * disabled. getInterfaceImpl fetches the registered implementation from ServiceLocator.
 */
package com.alibaba.dingtalk.feedback

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.BaseRuntimeInterface
import taurus.ServiceLocator

@RegisterPlugin("module_feedback")
open class FeedbackInterface(hasImpl: Boolean = true) : BaseRuntimeInterface(hasImpl) {

    open fun showFeedbackDialogFragment(feedBackId: String, bizId: String?, extension: String?, callback: FeedbackCallback?) {
        // Without an override, the caller still gets exactly one reply, with the Limited code, so
        // it never waits on a dialog.
        callback?.onCompletion(FeedbackCallback.Code.Limited, "Feedback module not enabled.")
    }

    open fun dismissCurrentFeedbackDialogFragment() {

    }

    open fun isModuleEnabled(): Boolean = false

    companion object {

        @JvmStatic
        fun getInterfaceImpl(): FeedbackInterface {
            return ServiceLocator.getInstance().getInterface(FeedbackInterface::class.java) as FeedbackInterface
        }
    }
}
