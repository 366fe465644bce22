/*
 * Gives settings fragments a way to report an action to their parent fragment, which happens only
 * when that parent implements ConfCallback.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import taurus.ConfCallback

abstract class AbstractMoziVideoConfRunningSettingFragment : DingtalkBaseFragment() {
    protected fun notifyParent() {
        val callback = parentFragment as? ConfCallback
        if (callback != null) {
            callback.onAction()
        }
    }
}
