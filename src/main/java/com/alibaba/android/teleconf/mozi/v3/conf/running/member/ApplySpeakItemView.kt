/*
 * Shows one speak-request row in the member list: an avatar, a nickname, and approve and deny
 * buttons for a single ConfMember. The row inflates its own layout and handles every click itself.
 * bind must run first to supply the session and member, and until then clicks are ignored. Approve
 * and deny go through ViewActionHelper and are reported with ClickReporter under the scene key of
 * mFragmentProxy, while a tap on the avatar requests a host transfer. The name and avatar arrive
 * asynchronously from UserProfileUtils after each bind.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberListItemView
import taurus.AppResources9
import taurus.CallResult
import taurus.Callback3
import taurus.ClickReporter
import taurus.ConferenceFeatureFlags
import taurus.LongParser
import taurus.SceneHost
import taurus.StringUtils3
import taurus.UserInfo2
import taurus.UserProfileUtils
import taurus.ViewActionHelper

class ApplySpeakItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle), View.OnClickListener, ConfMember.StateChangeListener {
    private var avatar: AvatarImageView? = null
    private var nick: TextView? = null
    private var applyView: View? = null
    private var rejectView: View? = null

    private var member: ConfMember? = null
    private var session: IConfSession? = null

    /**
     * Set by ApplySpeakMemberHolder before each bind. Its sceneKey tags the click reports, and a
     * null proxy reports a null key.
     */
    var mFragmentProxy: SceneHost? = null

    init {
        LayoutInflater.from(context)
            .inflate(AppResources9.layout.layout_mozi_member_list_item_apply_speak, this)

        avatar = findViewById(AppResources9.id.avatar)
        nick = findViewById(AppResources9.id.nick)
        applyView = findViewById(AppResources9.id.apply)
        rejectView = findViewById(AppResources9.id.reject)

        avatar?.setOnClickListener(this)
        applyView?.setOnClickListener(this)
        rejectView?.setOnClickListener(this)

        // The row is built in code rather than inflated into a parent, so it sets its own params:
        // full width, with a height that wraps the inflated content.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(view: View) {
        val session = session ?: return
        val member = member ?: return
        if (view === avatar) {
            // The cast throws if the view was created with a context that is not an Activity.
            val activity = context as Activity
            ViewActionHelper.navToMemberProfile(activity, session, LongParser.parse(member.uid))
        } else if (view === applyView) {
            ViewActionHelper.agreeApplySpeak(session, member)
            ClickReporter.reportSpmClick(
                mFragmentProxy?.sceneKey, "Inmeeting_menu_bar_paticipants_request_unmute_approve"
            )
        } else if (view === rejectView) {
            ViewActionHelper.rejectApplySpeak(session, member)
            ClickReporter.reportSpmClick(
                mFragmentProxy?.sceneKey, "Inmeeting_menu_bar_paticipants_request_unmute_deny"
            )
        }
    }

    fun bind(session: IConfSession?, member: ConfMember?) {
        if (isAttachedToWindow && ConferenceFeatureFlags.isFixLargeConfMemberManager() && this.member !== member) {
            this.member?.removeStateChangeListener(this)
            member?.addStateChangeListener(this)
        }
        this.session = session
        this.member = member
        if (member != null) {
            // The callback binds user info for the member captured here, but it reads session from
            // the field when the reply arrives. A null member loads nothing, and the views keep
            // what they showed.
            UserProfileUtils.loadMcsProfile(member, object : Callback3<UserInfo2?> {
                override fun onSuccess3(userInfo: UserInfo2?) {
                    if (this@ApplySpeakItemView.member !== member) return
                    MoziMemberListItemView.updateNameAndAvatar(userInfo, member, avatar, nick, this@ApplySpeakItemView.session)
                }

                override fun onFailure(failure: CallResult) {
                    DDLog.error(
                        "ApplySpeakItemView",
                        StringUtils3.concat("updateUi getUserInfo failed: ", CallResult.toText(failure))
                    )
                }
            })
        }
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listens for the bound member's state changes only while attached, and only when this
        // flag check returns true. onDetachedFromWindow removes the listener under the same check,
        // so registrations stay paired.
        if (ConferenceFeatureFlags.isFixLargeConfMemberManager()) {
            member?.addStateChangeListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (ConferenceFeatureFlags.isFixLargeConfMemberManager()) {
            member?.removeStateChangeListener(this)
        }
    }
}
