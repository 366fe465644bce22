/*
 * Renders one waiting-room user with an avatar, a nickname and admit/remove buttons, and handles
 * their clicks itself. bind must run before clicks do anything, because it stores the session and
 * user that onClick needs. mFragmentProxy must also be set, since onClick needs its fragment
 * manager. Avatar taps report a click and open the user's profile. Admit taps ask the session's
 * waiting-room manager to admit the user. Remove taps open an action sheet instead of removing the
 * user directly.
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
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.AppResources9
import taurus.ClickReporter
import taurus.ContactUtils
import taurus.LongParser
import taurus.SceneHost
import taurus.WaitingRoomRejectActionSheet
import taurus.WaitingRoomManager
import taurus.WaitingRoomUser

class WaitingRoomUserListItemView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    var mFragmentProxy: SceneHost? = null

    private var user: WaitingRoomUser? = null
    private var session: IConfSession? = null

    private var avatarView: AvatarImageView? = null
    private var nickView: TextView? = null
    private var applyView: View? = null
    private var rejectView: View? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(AppResources9.Layout2.layout_mozi_member_list_item_waiting_user, this)
        avatarView = view.findViewById(AppResources9.Id.avatar)
        nickView = view.findViewById(AppResources9.Id.nick)
        applyView = view.findViewById(AppResources9.Id.apply)
        rejectView = view.findViewById(AppResources9.Id.reject)
        avatarView?.setOnClickListener(this)
        applyView?.setOnClickListener(this)
        rejectView?.setOnClickListener(this)
        // Set here because the view is built in code without parent params, so each row fills the
        // list width and wraps its height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(view: View) {
        // Local copies let the null checks smart-cast the mutable properties. If any of the three
        // is missing, every click is ignored, even the avatar tap that never uses the manager.
        val session = session
        val manager = mFragmentProxy?.fragmentManager2
        val user = user
        if (session == null || user == null || manager == null) {
            return
        }

        if (view == avatarView) {
            mFragmentProxy?.let {
                ClickReporter.reportSpmClick(it.sceneKey, "tapUserAvatar")
            }
            // The string uid is parsed to a Long, and the view's context is cast to Activity to
            // start the profile navigation.
            ContactUtils.navToUserProfile2(context as Activity, LongParser.parse(user.uid))

        } else if (view == applyView) {
            ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_waiting_room_admit")
            WaitingRoomManager.getInstance(session)?.admitUser(user)
        } else if (view == rejectView) {
            ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_waiting_room_remove")
            WaitingRoomRejectActionSheet.show(context, manager, session, user)
        }
    }


    fun bind(session: IConfSession?, user: WaitingRoomUser?) {
        this.session = session
        this.user = user
        setUserInfo(user)
    }

    private fun setUserInfo(user: WaitingRoomUser?) {
        // A null user leaves the previous avatar and nick on screen, while bind has already
        // cleared the stored user, so clicks do nothing.
        if (user == null) {
            return
        }
        val nick = user.nick
        avatarView!!.showAvatar(nick, user.avatarMediaId)
        nickView!!.text = nick
    }
}
