/*
 * Starts a share for a handler and builds a message from a share model.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

interface ShareService {
    fun share(shareHandler: ShareHandler, shareCallback: ShareCallback)

    fun buildMessage(shareModel: ShareModel): Message
}
