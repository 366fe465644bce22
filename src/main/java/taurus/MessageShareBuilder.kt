/*
 * Contract for building a Message from a ShareModel and for sharing a ShareItem while reporting
 * to a ResultView.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

interface MessageShareBuilder {
    fun buildMessage2(request: ShareModel): Message

    fun share(request: ShareItem, resultView: ResultView)
}
