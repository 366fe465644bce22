/*
 * Shows the chat messages held by a MessageSource as a list of TeleDanmakuItemView rows. The
 * adapter keeps no copy of the list: the item count and each bind read the provider's current
 * messages. An optional conference session, set through setSession, supplies the member list that
 * each row uses to show sender info.
 */
package com.alibaba.android.teleconf.chat.danmaku

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.wukong.im.Message
import taurus.CollectionUtils6
import taurus.Filter3
import taurus.MessageSource

class TeleDanmakuListAdapter(
    private val dataProvider: MessageSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var session: IConfSession? = null

    fun setSession(session: IConfSession?) {
        this.session = session
    }

    /**
     * This is read again on every access, so the count and the binding always see whatever list
     * the provider holds at that moment.
     */
    private val messages: List<Message>
        get() = dataProvider.getMessages()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDanmakuViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because createDanmakuViewHolder only ever builds TeleDanmakuViewHolder,
        // whatever the viewType.
        bindItem(holder as TeleDanmakuViewHolder, position)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun createDanmakuViewHolder(parent: ViewGroup, viewType: Int): TeleDanmakuViewHolder {
        return TeleDanmakuViewHolder(TeleDanmakuItemView(parent.context))
    }

    fun bindItem(holder: TeleDanmakuViewHolder, position: Int) {
        // If the lookup returns null, binding stops and the holder's view keeps what it last
        // showed.
        val item = CollectionUtils6.getOrNull(messages, position) ?: return
        val session = session
        // When no session is set, the row gets a null member list.
        holder.bind(item, session?.filterMembers(null as Filter3<ConfMember>?))
    }

    class TeleDanmakuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val danmakuView = itemView as TeleDanmakuItemView

        fun bind(item: Message, filterMembers: List<ConfMember>?) {
            danmakuView.showSenderInfo(item, filterMembers)
        }
    }
}
