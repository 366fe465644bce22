/*
 * Shows the end-of-call page: the other party's avatar and nickname, an optional closing message,
 * and a close button. `newInstance` packs the three strings into the arguments, and
 * `onViewCreated` reads them back to fill the layout. The close button finishes the whole host
 * activity, not just this fragment.
 */
package com.alibaba.android.teleconf.mozi.v3.video

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.widget.CircleAvatarImageView
import com.alibaba.android.teleconf.widget.TeleReminderViewV2

import taurus.AppResources4

class TeleVideoTalkEndPageFragment : DingtalkBaseFragment() {

    companion object {
        private const val TAG = "TeleVideoTalkEndPageFragment"

        private const val KEY_TALK_AVATAR = "k_talk_avatar"
        private const val KEY_TALK_NICK = "k_talk_nick"
        private const val KEY_END_MSG = "k_end_msg"

        @JvmStatic
        fun newInstance(talkAvatar: String?, talkNick: String?, endMsg: String?): TeleVideoTalkEndPageFragment {
            DDLog.d(TAG, "show TeleVideoTalkEndPageFragment: $talkNick, $endMsg")
            val args = Bundle()
            args.putString(KEY_TALK_AVATAR, talkAvatar)
            args.putString(KEY_TALK_NICK, talkNick)
            args.putString(KEY_END_MSG, endMsg)
            val fragment = TeleVideoTalkEndPageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.fragment_tele_talk_end_page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
    }

    /**
     * Every view lookup is null-safe, so a missing view or a detached fragment is skipped rather
     * than crashing.
     */
    private fun populateViews() {
        val talkAvatar = arguments?.getString(KEY_TALK_AVATAR)
        val talkNick = arguments?.getString(KEY_TALK_NICK)
        val avatarView = view?.findViewById<CircleAvatarImageView>(AppResources4.ViewIds.icon_user_avatar)
        // Requests an image at twice the standard avatar size.
        avatarView?.setTFSImageSize(AvatarImageView.AVATAR_SIZE * 2)
        avatarView?.loadAvatar(talkNick, talkAvatar)
        view?.findViewById<TextView>(AppResources4.ViewIds.txt_user_nick)?.text = talkNick

        val endMsg = arguments?.getString(KEY_END_MSG)
        // Only a null message is skipped; an empty string is still queued as a reminder.
        if (endMsg != null) {
            view?.findViewById<TeleReminderViewV2>(AppResources4.ViewIds.reminder_view_v2)?.enqueue(
                TeleRemindItem.Builder()
                    .setText(endMsg)
                    .build())
        }

        view?.findViewById<View>(AppResources4.ViewIds.btn_close)?.setOnClickListener {
            activity?.finish()
        }
    }
}
