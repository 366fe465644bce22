/*
 * Binds DanmakuListModel to a RecyclerView. The view acts as the model's ListChangeListener and
 * turns each range change into adapter notifications. It keeps the list scrolled to the newest row
 * at the top and turns on the chat bar's red point. It also shows the list when messages arrive
 * while the danmaku setting is on, and hides it once the list is empty. Session and conversation
 * id are passed through to the model and adapter.
 */
package taurus

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.chat.danmaku.TeleDanmakuListAdapter
import com.alibaba.android.teleconf.chat.input.ChatBar
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.doraemon.androidutils.HandlerUtils

class DanmakuView2(recyclerView: RecyclerView, chatInputBar: ChatBar?, messageConsumer: MessageConsumer) : DanmakuListModel.ListChangeListener {
    private val adapter: TeleDanmakuListAdapter
    private var chatBar: ChatBar? = null
    private val model: DanmakuListModel

    private var recyclerView: RecyclerView? = null

    private var session: IConfSession? = null

    init {
        this.recyclerView = recyclerView
        this.chatBar = chatInputBar
        model = DanmakuListModel(messageConsumer)
        adapter = TeleDanmakuListAdapter(model)
        recyclerView.setAdapter(this.adapter)
        model.callback = this
    }
    private fun getChatDanmakuSetting(): ChatDanmakuSetting? {
        val setting = TeleSettings.impl.getSetting(this.session, TeleSettingKey.ChatDanmaku)
        return if (setting is ChatDanmakuSetting) setting else null
    }

    fun bindSession(session: IConfSession?) {
        this.session = session
        // Listening resumes only if a conversation id has already been set.
        model.resume()
        adapter.setSession(session)
    }

    fun clear3() {
        model.stopAndClear()
    }

    fun setConversationId(conversationId: String?) {
        model.conversationId = conversationId
    }

    override fun onRangeInserted(start: Int, count: Int, atTop: Boolean) {
        if (atTop) {
            chatBar?.setRedPointVisible(true)
        }
        adapter.notifyItemRangeInserted(start, count)
        recyclerView!!.scrollToPosition(0)
        val setting = getChatDanmakuSetting()
        // getValue(true) reads the stored setting and defaults to on. The list is revealed only
        // when the setting is on, the list holds messages and the list is currently GONE.
        if (setting != null && setting.getValue(true) &&
            !model.getMessages().isEmpty() &&
            recyclerView!!.visibility == View.GONE) {
            recyclerView!!.removeAllViews()
            recyclerView!!.visibility = View.VISIBLE
        }
    }

    override fun onRangeRemoved(start: Int, count: Int) {
        adapter.notifyItemRangeRemoved(start, count)
        recyclerView!!.scrollToPosition(0)
        if (model.getMessages().isEmpty()) {
            // Hiding is posted to the main looper instead of being done inline.
            HandlerUtils.getMainLooperHandler().post(Runnable { if (model.getMessages().isEmpty()) recyclerView!!.visibility = View.GONE })
        }
    }
}
