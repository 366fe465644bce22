/*
 * Supplies the share UI with a link share for a cloud-disk entry: it exposes the DentryLinkModel
 * as the share model, renders a one-line summary, and sends the link through a server request
 * instead of a built IM message. The sender it returns posts spaceId, dentryId and the receiver
 * cids. The reply travels through SendLinkRequestCallback, then SendLinkCallback, then the
 * caller's SendCallback.
 */
package taurus

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.disk.core.jsapi.internal.DentryLinkModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

class DentryLinkShareProvider(private val dentryLinkModel: DentryLinkModel) : ShareItem {

    override val shareModel: ShareModel
        get() = dentryLinkModel

    override val sender: ShareSender2
        get() = object : ShareSender2 {
            /**
             * The message argument is not used; the server request alone carries the link to each
             * cid.
             */
            override fun send(receiverCids: List<String>, message: Message, callback: ShareSender2.SendCallback) {
                sendLinkToIm(receiverCids, SendLinkCallback(callback))
            }
        }

    override fun buildMessage3(): Message? {
        return null
    }

    override fun getMessages(): List<Message?>? {
        return null
    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        // With attachToRoot true, inflate returns parent itself, so the lookup below searches the
        // whole parent.
        val container = LayoutInflater.from(activity).inflate(R.layout.dentry_link_share_content, parent, true)
        val summaryView = container.findViewById<TextView>(R.id.tv_content)
        if (dentryLinkModel.isFolder) {
            summaryView.text = activity.getString(R.string.dentry_link_share_folder_summary, dentryLinkModel.name)
        } else {
            summaryView.text = activity.getString(R.string.dentry_link_share_file_summary, dentryLinkModel.name)
        }
        return container
    }

    private fun sendLinkToIm(cids: List<String>, callback: ResultCallback<Boolean?>) {
        val networkClient = ServiceLocator.get(NetworkClient::class.java)
        val request = NetworkRequest.Builder()
            .setPath("/api/dingdisk/v1/dentry/sendLinkToIm")
            .putParam("spaceId", dentryLinkModel.spaceId)
            .putParam("dentryId", dentryLinkModel.dentryId)
            .putParamValues("cids", cids)
            .build()
        // If no NetworkClient is registered, nothing is sent and the callback is not invoked.
        networkClient?.sendAsyncCallback(request, Boolean::class.java, SendLinkRequestCallback(callback))
    }
}
