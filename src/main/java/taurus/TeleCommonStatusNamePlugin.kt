/*
 * Shows a conference member's display name in a single-line status text and hides it whenever no
 * usable name exists. bindData stores the session, the focused stream and the member, and moves
 * the state listener from the old member to the new one. onStart and onStop add and remove that
 * listener while the view is live. Every refresh goes through updateName, which loads the user
 * profile asynchronously. In the callback, the result is dropped if the focused stream's member
 * uid has changed in the meantime. Nickname and attendance changes trigger a new refresh.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfMember.PublishState
import com.alibaba.android.mozisdk.conf.ConfMember.StateChangeEvent
import com.alibaba.android.mozisdk.conf.ConfMember.StateChangeListener
import com.alibaba.android.mozisdk.conf.ConfMember.StateType
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.BaseInflatedView.InitContext

@RegisterPlugin("dt_tele_conf_common_status_name")
open class TeleCommonStatusNamePlugin : BaseInitView(), StateChangeListener, AttachLifecycle, ConfEventAware {

    private var session: IConfSession? = null
    private var nameView: TextView? = null
    /**
     * Stream whose member supplies the shown name; updateName does nothing while this is null.
     */
    private var statusItem: SubscribedStream? = null
    /**
     * Member whose state events trigger refreshes; listener registration follows this field, not
     * the member of statusItem.
     */
    private var member: ConfMember? = null
    /**
     * Read once on first use; when true, the raw nickname is shown without the screen-share
     * wording.
     */
    private val featureEnabled: Boolean by lazy { ConferenceFeatureFlags.isOptScreencastBar() }

    override fun shouldCreateViewOnInit(): Boolean {
        return false
    }

    override fun init(init: InitContext) {
        super.init(init)
        // The as? cast leaves nameView null if itemView is absent or not a TextView, and every
        // later write uses ?. so those writes then do nothing.
        nameView = getItemView() as? TextView
    }

    override fun getLayoutRes(): Int {
        return R.layout.teleconf_layout_status_item_text
    }

    override fun createViewFor(context: Context): View {
        val tv = TextView(context)
        // Height is fixed at Dimens.STATUS_ITEM_SIZE; width wraps the text up to two item width
        // units, with an end ellipsis beyond that.
        tv.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimens.STATUS_ITEM_SIZE)
        tv.setSingleLine()
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.gravity = Gravity.CENTER
        tv.maxWidth = Dimens.ITEM_WIDTH_UNIT * 2
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tv.setTextColor(TeleThemeProvider.getThemeColor(tv.context, R.attr.tele_ui_attr_common_level1_base, R.color.ui_common_white1_color))
        return tv
    }

    override fun onStart(event: AttachEvent?) {
        updateName()
        member?.addStateChangeListener(this)
    }

    override fun onStop(event: ViewStateMarker?) {
        // Leaves the view blank and hidden; it becomes visible again only when a later profile
        // load yields a non-empty name.
        nameView?.text = ""
        nameView?.visibility = View.GONE
        member?.removeStateChangeListener(this)
    }

    override fun bindData(item: ItemMarker?) {
        if (item is ConfContext) {
            session = item.session
            statusItem = item.focusNode
            // Unregister from the previous member before replacing it, so events from a member
            // that is no longer bound stop causing refreshes.
            member?.removeStateChangeListener(this)
            member = item.member
            member?.addStateChangeListener(this)
        }
        // Runs even for items that are not a ConfContext, refreshing with the previously stored
        // stream.
        updateName()
    }

    private fun updateName() {
        val streamItem: SubscribedStream = statusItem ?: return

        val member = streamItem.member
        if (member == null) {
            return
        }
        val uid = member.uid ?: return

        // Only the stream with id "screen-cast" counts as a screen share for the wording chosen in
        // formatName.
        val isScreenShare = streamItem.streamId == "screen-cast"
        val isScreenShareStarted = (member.publishState == PublishState.ScreenPublished)
        val profileCallback = object : Callback3<UserProfileObject?> {
            override fun onSuccess3(data: UserProfileObject?) {
                // The profile load is asynchronous; if the focused stream now belongs to another
                // uid, this result is stale and is discarded so it cannot overwrite the newer
                // name.
                if (currentUid() != uid) {
                    DDLog.log(TeleCommonStatusConstants.TAG, "updateName.onSuccess: but member has changed.")
                    return
                }

                var nick: String? = null

                // Name priority: PSTN callers always use the agent nickname, even if it is empty.
                // Others use the agent nickname, then the profile's nickV2, then the profile nick.
                // For example, an empty agent nick with nickV2 "A" gives "A".
                if (member.isConfPstnUser) {
                    nick = member.agent.userNick
                } else if (!TextUtils.isEmpty(member.agent.userNick) || !TextUtils.isEmpty(data?.getNickV2())) {
                    nick = if (!TextUtils.isEmpty(member.agent.userNick)) {
                        member.agent.userNick
                    } else {
                        data?.getNickV2()
                    }
                } else {
                    nick = data?.nick
                }

                if (nick.isNullOrEmpty()) {
                    nameView?.text = ""
                    nameView?.visibility = View.GONE
                    DDLog.log(TeleCommonStatusConstants.TAG, "updateName.onSuccess: but nick empty.")
                    return
                }
                // With the flag off, a started screen share shows the shared-by wording instead of
                // the bare name.
                if (!featureEnabled) {
                    nick = formatName(nick, member.isSelf, isScreenShare, isScreenShareStarted)
                }
                nameView?.text = nick
                nameView?.visibility = View.VISIBLE
            }

            override fun onFailure(result: CallResult?) {
                DDLog.log(TeleCommonStatusConstants.TAG, "updateName.onFail: failure = [$result]")
                // Only a failure for the current member hides the view; a failure for a previous
                // uid leaves the newer state untouched.
                if (currentUid() != uid) {
                    DDLog.log(TeleCommonStatusConstants.TAG, "updateName.onFail: also member has changed.")
                    return
                }
                nameView?.text = ""
                nameView?.visibility = View.GONE
            }

            // Reads the live field on each call, so it reflects any rebinding that happened while
            // the load was pending.
            private fun currentUid() : String? {
                return statusItem?.member?.uid
            }
        }
        UserProfileUtils.loadProfile(member, profileCallback)
    }

    /**
     * Returns originName unchanged unless the stream is a started screen share. In that case the
     * local user gets the fixed shared-by-me string, and others get the shared-by string formatted
     * with their name. For example, ("A", false, true, true) gives shared-by text containing A,
     * while ("A", false, true, false) gives "A".
     */
    private fun formatName(originName: String, self: Boolean, isScreen: Boolean, started: Boolean): String {
        var name = originName
        if (isScreen && started) {
            name = if (self) {
                ResUtils.getString(R.string.dt_conf_screen_shared_by_me)
            } else {
                StringResolver.getContext().getString(R.string.dt_conf_screen_shared_by, name)
            }
        }
        return name
    }

    override fun onStateChange(event: StateChangeEvent?) {
        // Only nickname and attendance changes can alter the shown name; other state types are
        // ignored.
        if (event?.type == StateType.Nickname || event?.type == StateType.Attend) {
            updateName()
        }
    }
}
