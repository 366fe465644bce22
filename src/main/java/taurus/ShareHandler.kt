/*
 * Contract for a shareable item: it draws its preview into a parent and provides a message, an
 * optional custom sender and messages. The model, multi-select flag and model list default to
 * null, false and null.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.Message

interface ShareHandler {

    fun createView(activity: Activity, parent: ViewGroup) : View

    fun toMessage(): Message?

    fun getSender() : ShareSender?

    /**
     * 默认返回null
     *
     * @return 返回null
     */
    fun getShareModel(): ShareModel? {
        return null
    }

    /**
     * 是否支持多选，默认不支持多选
     *
     * @return 默认不支持多选
     */
    fun isMulti(): Boolean {
        return false
    }

    fun getMessages() : List<Message>?

    /**
     * 默认返回null
     *
     * @return 返回null
     */
    fun getModels(): List<ShareModel?>? {
        return null
    }
}
