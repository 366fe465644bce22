/*
 * Shows up to five recently contacted users. When the view is created, it asks a RecommendCache
 * for recommendations. The callback either hides the fragment's root view or passes the active
 * entries to the adapter. The nested adapter binds nick and avatar for each row and stores the
 * entry in each clickable view's tag, so its own onClick can read it back. Tapping the avatar
 * opens the user's profile, and tapping the rest of the row cancels search on the host and starts
 * a call.
 */
package com.alibaba.android.teleconf.home.voip.recent

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.dingtalk.userbase.model.RecommendResponseObject
import com.alibaba.android.dingtalk.userbase.model.RecommendResponseObjectList
import com.alibaba.android.dingtalk.userbase.model.UserIconObject
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.teleconf.activities.TeleConfHomeBaseActivity
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter.BaseViewHolder
import com.alibaba.android.teleconf.widget.TeleConfAvatar
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource

import taurus.CollectionUtils6
import taurus.ContactUtils
import taurus.DataCallback
import taurus.Logger6
import taurus.RecommendCache
import taurus.ResourceIds4
import taurus.TeleCallManager

class TeleVoipRecentContactFragment : DingtalkBaseFragment() {

    /**
     * The adapter is built once, on first access. If the fragment has no activity at that moment,
     * the adapter stays null for the fragment's lifetime: the list gets no adapter, and later
     * setItems calls are skipped by the safe call.
     */
    private val recentAdapter: RecentContactAdapter? by lazy {
        val currentActivity: Activity? = this.activity

        currentActivity?.let { RecentContactAdapter(it) }
    }

    private val recentContactDataFetcher: RecommendCache by lazy {
        RecommendCache()
    }


    override fun getLayoutId(): Int {
        return ResourceIds4.layout.fragment_voip_recent_contact
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recentContactList: RecyclerView = view.findViewById(ResourceIds4.id.voip_recent_contact_list)
        recentContactList.adapter = recentAdapter
        recentContactList.layoutManager = LinearLayoutManager(recentContactList.context, LinearLayoutManager.VERTICAL, false)

        // The request is sent on every onViewCreated. A failure is only logged, so the view keeps
        // whatever visibility it already had.
        recentContactDataFetcher.loadRecommendations(object : DataCallback<RecommendResponseObjectList> {
            override fun onProgress(progress: Any?, percentage: Int) {}

            override fun onDataReceived(data: RecommendResponseObjectList?) {
                Logger6.info(TAG, "get recent contact success: ${data?.recommendResponseObjectList?.size ?: 0}")
                showRecentContacts(data)
            }

            override fun onException(code: String?, reason: String?) {
                Logger6.info(TAG, "get recent contact failed: $code, $reason")
            }
        })
    }

    private fun showRecentContacts(responseList: RecommendResponseObjectList?) {
        // The emptiness check runs on the filtered list. With 8 entries of which 6 are active,
        // the first 5 active entries are shown in their original order. With 3 entries that are
        // all inactive, the view is hidden.
        val activeContacts = responseList?.recommendResponseObjectList?.filter { it.isActive }
        if (activeContacts != null && !activeContacts.isEmpty()) {
            this.view?.visibility = View.VISIBLE
            recentAdapter?.setItems(activeContacts.take(MAX_PREVIEW_COUNT))

        } else {
            this.view?.visibility = View.GONE
        }
    }

    private class RecentContactViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val contentLayout: View = itemView.findViewById(ResourceIds4.id.item_content_layout)
        val avatarView: TeleConfAvatar = itemView.findViewById(ResourceIds4.id.item_call_avatars)
        val nameView: TextView = itemView.findViewById(ResourceIds4.id.item_call_name)
    }

    private class RecentContactAdapter(private val activity: Activity) :
        BaseRecyclerViewAdapter<RecommendResponseObject>(activity) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(ResourceIds4.layout.layout_conf_recent_contact_item, parent, false)
            return RecentContactViewHolder(inflate)
        }

        override fun onBindViewHolder(
            holder: BaseViewHolder,
            position: Int
        ) {
            // Returns without binding when the position is past the adapter's item count.
            if (position >= getItemCount()) {
                return
            }
            // This cast holds because onCreateViewHolder only ever returns a
            // RecentContactViewHolder.
            val holder = holder as RecentContactViewHolder
            val recommendContactItem: RecommendResponseObject = items[position]
            holder.nameView.text = recommendContactItem.nick
            holder.avatarView.setAvatars(CollectionUtils6.listOf(UserIconObject().also {
                it.nick = recommendContactItem.nick
                it.mediaId = recommendContactItem.avatar
            }))
            // The entry goes in the tag because onClick receives only the view. Both clickable
            // views are re-tagged on every bind, so a recycled row never keeps a previous entry.
            holder.avatarView.tag = recommendContactItem
            holder.avatarView.setOnClickListener(this)

            holder.contentLayout.tag = recommendContactItem
            holder.contentLayout.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Clicks are told apart by view id. Any other id falls through both checks and does
            // nothing.
            if (view.id == ResourceIds4.id.item_call_avatars) {
                val item = view.tag as RecommendResponseObject
                Logger6.info(TAG, "goto contact profile")
                ContactUtils.navToUserProfile2(context as Activity, item.uid)
                return
            }

            if (view.id == ResourceIds4.id.item_content_layout) {
                val item = view.tag as RecommendResponseObject

                // Builds the callee identity from the entry, using the nick as both the nick and
                // the display name.
                val user = UserIdentityObject().apply {
                    this.uid = item.uid
                    this.mobile = item.mobile
                    this.isActive = item.isActive
                    this.nick = item.nick
                    this.displayName = item.nick
                }
                (activity as? TeleConfHomeBaseActivity)?.onSearchCancel()
                Logger6.info(TAG, "start call dialog" )
                TeleCallManager.getInstance()
                    .startCallWithBundle(
                        activity, user,
                        TelQuickStartSource.SEARCH, null
                    )

            }
        }

    }

    private companion object {
        const val TAG: String = "TeleVoipRecentContactFragment"
        /**
         * The cap is applied after inactive entries are filtered out in showRecentContacts.
         */
        const val MAX_PREVIEW_COUNT: Int = 5
    }

}
