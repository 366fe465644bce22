/*
 * Saves the selected chat messages to the memo. It admits only messages that MessageUtils allows
 * to be saved, supplies the title, icon and alert text for the selection screen, and hands the
 * list to MemoHelper. Every outcome (bad input, success or reported failure) ends by leaving
 * select mode, so onClose has nothing left to do.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

open class NoteMsgSelectHandler (activity: Activity, manager: SelectManager) : MsgSelectHandler(activity, manager) {

    override fun canHandleMessage(messgae: Message?) : Boolean {
        return MessageUtils.canSaveToMemo(messgae)
    }
    override fun getAlertMessage(messages: MutableCollection<Message>?) : String {
        return StringResolver.getString(AppResources2.StringResources.dt_message_to_memo_type_alert)
    }
    override fun saveToMemo(conversation : Conversation?, messages: MutableList<Message>?) {
        // A missing conversation or an empty list shows a save-failed toast, logs the error and
        // exits select mode without calling MemoHelper.
        if (conversation == null || messages == null || messages.size <= 0) {
            ActivityUtils.showToast(AppResources2.StringResources.dt_save_failed)
            Logger4.logError(TAG, "sendMessages conversation or msgList is null")
            manager?.exitSelectMode()
            return
        }

        // The callback is wrapped by Tracker2 together with the activity and cast back to
        // DataCallback; success shows the saved tip.
        MemoHelper.instance.saveToMemo(conversation, messages, Tracker2
            .wrap(object: DataCallback<Void> {
                override fun onDataReceived(data: Void?) {
                    MemoHelper.instance.showSavedTip(activity)
                    manager?.exitSelectMode()
                }
                // Progress updates are ignored; only success or failure ends select mode.
                override fun onProgress(data: Any?, progress: Int) {
                }
                // Failures are toasted with their code and message, then logged before select mode
                // closes.
                override fun onException(code: String?, msg: String?) {
                    ActivityUtils.showToast(code, msg)
                    Logger4.logError(TAG, "msgToMemo fail code={$code}, reason={$msg}")
                    manager?.exitSelectMode()
                }
            }, DataCallback::class.java, activity) as DataCallback<Void>)
    }
    override fun getIconResId(): Int {
        return AppResources2.StringResources.icon_savememo
    }
    override fun getSubtitle(): String? {
        return null
    }
    override fun setTitle(title: TextView?){
        title?.text = StringResolver.getString(AppResources2.StringResources.dt_ding_note_title)
    }
    /**
     * No extra view binding is needed, and getSubtitle returns null, so nothing beyond the title
     * and icon is shown.
     */
    override fun bindView(view: View?){}
    override fun bindImageView(view: ImageView?){}

    override fun onClose() {
        //已经在saveToMemo中调用
    }

    companion object {
        const val TAG = "NoteMsgSelectHandler"
    }
}
