/*
 * Describes one shareable thing: it builds its preview view and its message (a processor of
 * outside shares builds none and sends getMessages), may supply a sender, and by default is a
 * single share with no model or model list.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

interface ShareItem {
    fun createView(activity: Activity, parent: ViewGroup): View
    fun buildMessage3(): Message?
    fun getMessages(): List<Message?>?
    val sender: ShareSender2?
    val shareModel: ShareModel?
        get() = null
    val isMultiple: Boolean
        get() = false
    val shareModels: List<ShareModel?>?
        get() = null
}
