/*
 * Shows the messages bundled in one combined-message card as a vertical list. The launcher passes
 * a conversation id and a card message id as string extras, and onCreate checks both. It then
 * reads the card's stored messages from the shared store, drops those marked hidden for the detail
 * view and hands the rest to CombineMessageDetailAdapter. Launching through start sets the exact
 * extra keys that onCreate reads.
 */
package com.alibaba.taurus.im.combinemsg

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.dinggov.ui.BaseActionBarActivity

import kotlin.jvm.JvmStatic

import taurus.CombineMessageStore
import taurus.IntentExtras
import taurus.MessageUtils
import taurus.Presenter
import taurus.R
import taurus.TaurusLog2

class CombineMessageDetailActivity : BaseActionBarActivity<Presenter>() {
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.combine_message_detail_title)

        val cid = IntentExtras.getStringExtra(intent, "cid")
        val cardMsgId = IntentExtras.getStringExtra(intent, "cardMsgId")
        // Both ids are required: if either is null or empty, the screen logs and finishes before
        // any view setup, so nothing below runs.
        if (cid.isNullOrEmpty() || cardMsgId.isNullOrEmpty()) {
            TaurusLog2.logError(TAG, "illegal params")
            finish()
            return
        }

        recyclerView = findViewById(R.id.rv_combine_message_detail)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.layoutManager = layoutManager

        val messageStore = CombineMessageStore.getInstance()
        // A null result from the store becomes an empty list, giving an empty list on screen.
        val messages = messageStore.queryMessages(cid, cardMsgId.toLong(), 0, Int.MAX_VALUE) ?: emptyList()

        recyclerView?.adapter = CombineMessageDetailAdapter(messages.filterNot {
            // 过滤掉详情页不展示的消息
            MessageUtils.isHiddenInCombineDetail(it)
        })
    }

    override fun getLayoutId() = R.layout.activity_combine_message_detail

    override fun needFontScale() = true

    companion object {
        const val TAG: String = "CombineMessageDetailActivity"
        @JvmStatic
        fun start(context: Context, cid: String, cardMsgId: String) {
            val intent = Intent(context, CombineMessageDetailActivity::class.java)
            intent.putExtra("cid", cid)
            intent.putExtra("cardMsgId", cardMsgId)
            context.startActivity(intent)
        }
    }
}
