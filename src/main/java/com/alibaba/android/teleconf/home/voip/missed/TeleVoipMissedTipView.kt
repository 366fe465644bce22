/*
 * Shows a missed-voice-call banner driven by a conversation's unread count and its call records.
 * bindConversation hides the banner unless there are unread messages and records. It calls
 * computeMissedCounts, which keeps the newest records and counts their callers, to choose between
 * a generic title with a count badge and one caller's avatar and name. onClick reads the same
 * stored records and unread count to open a list sheet or call back directly, then hides the
 * banner and resets the unread count. With the pad flag on, the view follows the context's layout
 * controller while attached and switches between full-width and wrap-content sizing.
 */
package com.alibaba.android.teleconf.home.voip.missed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.teleconf.data.ConfRecordItem
import com.alibaba.android.teleconf.data.TeleConfRecordObject
import com.alibaba.android.teleconf.layout.LayoutSize
import com.alibaba.wukong.im.Conversation
import java.io.Serializable
import taurus.CallResult
import taurus.Callback3
import taurus.ClickReporter
import taurus.AppLogger
import taurus.ConferenceFeatureFlags
import taurus.LayoutConfiguration
import taurus.LayoutController
import taurus.LayoutControllerStore
import taurus.LongParser
import taurus.ResourceIds4
import taurus.ResultCallback
import taurus.StringUtils2
import taurus.TeleConfRecordHelper
import taurus.UserProfileUtils

class TeleVoipMissedTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, LayoutController.LayoutChangeListener {

    private var conversation: Conversation? = null

    /**
     * Looked up lazily because the views only exist after init inflates the layout into this view.
     */
    private val missedTextCount by lazy { findViewById(ResourceIds4.id.tv_voip_missed_count) as TextView }
    private val missedUserAvatar by lazy { findViewById(ResourceIds4.id.av_voip_missed_avatar) as AvatarImageView }
    private val missedUserRedDot by lazy { findViewById(ResourceIds4.id.tv_voip_missed_reddot) as TextView }

    /**
     * Read once on first use, so attach and detach always take the same branch.
     */
    private val adapterPadLayout by lazy { ConferenceFeatureFlags.isAdaptiveVideoHomeLayoutForPad() }

    /**
     * The count of missed call records taken into account.
     */
    private var unreadCount = 0
    /**
     * Because counting stops at two, this is 0, 1 or 2, and 2 means at least two different callers
     * appear in the kept records.
     */
    private var distinctCallerCount = 0

    /**
     * Trimmed newest records from the last bind, sent as a parcelable list when the banner opens
     * the list sheet.
     */
    private val records = ArrayList<ConfRecordItem>()

    /**
     * Kept so that detaching removes the listener from the same controller it was added to.
     */
    private var layoutAdapter: LayoutController? = null

    /**
     * Uid of the caller whose avatar was most recently bound, so a late profile result for another uid is dropped.
     */
    private var avatarUid: Long? = null

    private companion object {
        @Deprecated(message = "please use TeleVoipMissedTipView.javaClass.simpleName")
        const val TAG = "TeleVoipMissedTipView"
    }

    init {
        View.inflate(context, ResourceIds4.layout.view_tele_voip_missed_tip, this)
        // Starts hidden until bindConversation finds unread missed calls.
        visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (adapterPadLayout) {
            val currentLayout = LayoutControllerStore.forContext(context)
            currentLayout.addLayoutChangeListener(this)
            // Applies the current size right away, so the view is correct before any change event
            // arrives.
            applyLayoutSize(currentLayout.getLayoutSize())
            layoutAdapter = currentLayout
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (adapterPadLayout) {
            layoutAdapter?.removeLayoutChangeListener(this)
        }
    }

    fun bindConversation(conversation: Conversation?, list: List<ConfRecordItem>?) {
        if ((conversation?.unreadMessageCount() ?: 0) > 0) {
            if (list.isNullOrEmpty()) {
                visibility = View.GONE
                return
            }
            // Must run before the branches below, because it sets distinctCallerCount, unreadCount
            // and records.
            computeMissedCounts(conversation?.unreadMessageCount() ?: 0, list)

            this.conversation = conversation
            visibility = View.VISIBLE

            if(distinctCallerCount > 1) {
                missedUserAvatar.visibility = View.GONE
                missedTextCount.text = resources.getString(ResourceIds4.string.dt_conference_missed_call_title)
                missedUserRedDot.text = unreadCount.toString()
                missedUserRedDot.visibility = View.VISIBLE
            }else if(distinctCallerCount == 1) {
                // All kept records share one caller here, so the first one supplies the avatar and
                // name.
                val recordItem = records.getOrNull(0) ?: return
                AppLogger.info(TAG, "bindConversation，recordItem targetNicks = ${recordItem.targetNicks}; msgId = ${recordItem.msgId}")
                bindAvatar(missedUserAvatar, recordItem)
                missedUserAvatar.visibility = View.VISIBLE
                missedTextCount.text = resources.getString(ResourceIds4.string.dt_conf_missed_call_from, StringUtils2.truncate(recordItem.targetNicks, 16))

                if (unreadCount >= 1) {
                    missedUserRedDot.text = unreadCount.toString()
                    missedUserRedDot.visibility = View.VISIBLE
                } else {
                    missedUserRedDot.visibility = View.GONE
                }
            }

            // The click listener is attached only on the path that makes the banner visible.
            setOnClickListener(this)
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Keeps the last [unreadCount] records and counts their distinct callers, stopping once there are two.
     */
    private fun computeMissedCounts(unreadCount: Int, records: List<ConfRecordItem>) {
        this.unreadCount = 0
        this.distinctCallerCount = 0
        if(records.isEmpty()){
            return
        }

        // Clamps to the list size. With unread 5 and 3 records, all 3 are kept; with unread 2 and
        // 6 records, subList(4, 6) keeps the last two.
        val realCount = if(unreadCount > records.size){
            records.size
        }else{
            unreadCount
        }
        // Copies the sublist view into a new list, so the stored records do not depend on the
        // caller's list.
        val missedRecordList = ArrayList(records.subList(records.size - realCount, records.size))
        this.unreadCount = realCount

        var lastCallerId : Long? = null
        if(missedRecordList.size > 0){
            for (record in missedRecordList){
                val callerId = record.callerId
                // Compares each record only with the previous one. For callers 7, 7, 9 the count
                // goes 1, 1, 2, and the loop then stops.
                if(lastCallerId == null || callerId != lastCallerId){
                    distinctCallerCount ++
                }
                lastCallerId = record.callerId
                if(distinctCallerCount > 1){
                    break
                }
            }
        }

        this.records.clear()
        this.records.addAll(missedRecordList)
    }

    private fun bindAvatar(view: AvatarImageView, recordItem: ConfRecordItem) {
        val targetUid = LongParser.parse(recordItem.targetUids)
        avatarUid = targetUid
        // If the tag holds a fetched profile with the same uid, its avatar is reused and no new
        // fetch is made.
        val cachedProfile = view.tag as UserProfileObject?
        if (cachedProfile != null && cachedProfile.uid == targetUid) {
            view.loadAvatar(recordItem.targetNicks, cachedProfile.avatarMediaId)
            return
        }

        // Shows the record's avatar at once, then replaces it with the profile avatar and caches
        // the profile in the tag for later binds. On failure the record's avatar stays.
        view.loadAvatar(recordItem.targetNicks, recordItem.targetMediaId)
        UserProfileUtils.loadProfileById(targetUid, object : ResultCallback<UserProfileObject> {
            override fun onSuccess(userProfile: UserProfileObject?) {
                if (avatarUid != targetUid) return
                userProfile?.let {
                    view.tag = userProfile
                    view.loadAvatar(recordItem.targetNicks, it.avatarMediaId)
                }
            }

            override fun onFailure(callResult: CallResult) {
            }
        })
    }

    override fun onClick(v: View) {
        // Branches on unreadCount, not on callers. For example, two missed calls from one caller
        // show the avatar but open the list sheet.
        if (unreadCount > 1) {
            AppLogger.info(TAG, "show missed list")
            val arg = Bundle()
            arg.putString("conversation_id", conversation?.conversationId())
            arg.putSerializable("conversation", conversation as Serializable?)
            arg.putParcelableArrayList("conf_records_item_list", records)
            TeleVoipMissedBottomFragment.show(context, arg)
        } else if (unreadCount == 1) {
            val record = TeleConfRecordObject(TeleConfRecordObject.InfoItemType.InfoItem)
            record.recordItem = records.getOrNull(0)
            AppLogger.info(TAG, "click record: ${record.recordItem.recordId}")
            TeleConfRecordHelper.callFromRecord(v.context as Activity, record)
        }
        // Runs after either branch. Because the unread count is reset, the next bind keeps the
        // banner hidden until new unread messages arrive.
        visibility = View.GONE
        conversation?.resetUnreadCount()
        ClickReporter.reportSpmClick("Meetings_HomeV2", "tapMissedCall")
    }

    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        // Resizes only when the size actually changed, not on every configuration change.
        if (newCfg.isLayoutSizeChanged(oldCfg)) {
            applyLayoutSize(newCfg.layoutSize)
        }
    }

    private fun applyLayoutSize(size: LayoutSize) {
        // Skips resizing when the view has no layout params yet or the text view is not in a
        // LinearLayout. On pad layouts the text gets width 0 and weight 1 so it fills the row's
        // remaining space.
        val rootLp = layoutParams ?: return
        val textLp = missedTextCount.getLayoutParams() as? LinearLayout.LayoutParams ?: return
        if (size.isPadLayoutType()) {
            rootLp.width = LayoutParams.MATCH_PARENT
            textLp.width = 0
            textLp.weight = 1f
        } else {
            rootLp.width = LayoutParams.WRAP_CONTENT
            textLp.width = LayoutParams.WRAP_CONTENT
            textLp.weight = 0f
        }
        // Setting the params again makes the new width and weight take effect.
        setLayoutParams(rootLp)
        missedTextCount.setLayoutParams(textLp)
    }
}
