/*
 * A piece of content that the share dialog sends into IM: its share model, an optional sender of
 * its own (null: the dialog sends the message itself), the message it becomes, and the preview it
 * draws into the dialog.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

interface ShareContent {

    fun getShareModel(): ShareModel?

    fun getSender(): ShareSender?

    fun buildMessage(): Message

    fun createView(activity: Activity, parent: ViewGroup): View
}
