/*
 * Shows a conversation's recent messages from specially focused users in a pageable list. onCreate
 * reads the title and conversation id from a bundle extra, sets up the list and adapter, and then
 * requests messages from the IM message service. The callback drops system messages and processes
 * the rest on whichever thread delivers it. It then posts the adapter update to the main looper,
 * so the adapter has to exist before the request starts.
 */
package com.alibaba.taurus.dingtalkadapter.im.special

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageService
import taurus.MessageUtils2
import taurus.Presenter
import taurus.ResourceIds7
import taurus.SpecialFocusModelManager
import taurus.TaurusLog2

class SpecialFocusUserActivity : BaseActionBarActivity<Presenter>() {

    private var conversationTitle: String = ""
    private var conversationId: String = ""
    private lateinit var adapter: SpecialFocusUserAdapter
    private lateinit var recyclerView: TaurusPageableRecyclerView

    override fun getLayoutId(): Int {
        return ResourceIds7.layout.activity_special_focus
    }

    override fun needFontScale(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent?.getBundleExtra("start_special_focus_Bundle")
        // Calling toString on a null String gives "null", so a missing extra becomes the text
        // "null" rather than an empty string.
        conversationTitle = extras?.getString("conversation_title").toString()
        conversationId = extras?.getString("conversation_id").toString()
        setTitle(conversationTitle)
        recyclerView = findViewById<View>(ResourceIds7.id.special_focus_recycler_view) as TaurusPageableRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // This must be created before loadSpecialFocusMessages runs, because the callback reads
        // activity.adapter.
        this.adapter = SpecialFocusUserAdapter(this, conversationId)
        recyclerView.adapter = this.adapter
        loadSpecialFocusMessages()
    }

    private fun loadSpecialFocusMessages() {
        val handler = Handler(Looper.getMainLooper())
        val messageService = IMEngine.getIMService(MessageService::class.java)
        // Messages from the last 7 days, at most 100
        messageService.listSpecialFocusUserMessages(conversationId, System.currentTimeMillis() - 604800000L, 100, SpecialFocusModelManager.getInstance().specialFocusUserIds, MessageCallback(handler, this))
    }

    private class MessageCallback(private val handler: Handler,
                                  private val activity: SpecialFocusUserActivity) : Callback<List<Message>> {
        /**
         * A null list is ignored and the adapter keeps its current data. Any exception while
         * filtering or processing is only logged, and no update is posted.
         */
        fun handleMessages(list: List<Message>?) {
            if (list == null) {
                return
            }
            try {
                val msgList = ArrayList<Message>()
                for (message in list) {
                    // System messages are not shown
                    if (message.creatorType() != Message.CreatorType.SYSTEM) {
                        msgList.add(message)
                    }
                }
                for (message in msgList) {
                    MessageUtils2.process(message)
                }
                // Adapter updates must run on the main thread, so the filtered list is handed to
                // the handler bound to the main looper.
                handler.post(Runnable { refreshAdapter(activity, msgList) })
            } catch (e: Exception) {
                TaurusLog2.logDebug("SpecialFocusUserActivity", e.message)
            }
        }

        override fun onSuccess(data: List<Message>?) {
            handleMessages(data)
        }

        /**
         * A failure is logged by its code alone, and the list stays as it was.
         */
        override fun onException(code: String, message: String) {
            TaurusLog2.logDebug("SpecialFocusUserActivity", code)
        }

        /**
         * Partial results go to onMessagesProgress, which does nothing, so only onSuccess updates
         * the list.
         */
        override fun onProgress(list: List<Message>?, i: Int) {
            onMessagesProgress(list, i)
        }

        fun onMessagesProgress(list: List<Message>?, i: Int) {

        }

        companion object {
            /**
             * Runs on the main thread through the posted runnable and hands the filtered list to
             * the activity's adapter.
             */
            private fun refreshAdapter(
                activity: SpecialFocusUserActivity,
                msgList: MutableList<Message>
            ) {
                val adapter = activity.adapter
                adapter.updateData(msgList)
            }
        }
    }

}
