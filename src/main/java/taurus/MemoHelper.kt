/*
 * Saves chat messages to the user's memo (NoteMsgSelectHandler) and tells the user once they are
 * saved. The memo service has no IDL service or RPC path in the tree, so, as TranslateService does,
 * a save answers through the callback's onException and never reports a success.
 */
package taurus

import android.app.Activity
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class MemoHelper private constructor() {

    fun saveToMemo(conversation: Conversation, messages: List<Message>, callback: DataCallback<Void>?) {
        callback?.onException("", NO_SERVICE)
    }

    /** Shows the saved tip while the activity is still there. */
    fun showSavedTip(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        ActivityUtils.showToast(R.string.dt_common_save_success)
    }

    companion object {
        private const val NO_SERVICE = "memo service not available"

        @JvmStatic
        val instance: MemoHelper by lazy { MemoHelper() }
    }
}
