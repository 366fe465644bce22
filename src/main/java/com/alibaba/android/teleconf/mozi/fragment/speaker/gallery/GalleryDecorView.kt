/*
 * Shows a member's decor view in the speaker-mode gallery, treating the member as speaking when
 * its camera stream is subscribed and refreshing the speaking mask whenever membership changes.
 */
package com.alibaba.android.teleconf.mozi.fragment.speaker.gallery

import android.content.Context

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView

import taurus.CameraMemberUtil
import taurus.ConfSessionApi

class GalleryDecorView(
    context: Context
) : MoziMemberDecorView(context), ConfSessionApi.MemberActionListener {
    /**
     * Speaking here means only that this member node's camera is subscribed in the current
     * session.
     */
    override fun isMemberSpeaking(): Boolean {
        return CameraMemberUtil.isCameraSubscribed(session, memberNode)
    }

    override fun onMemberAction(existMember: ConfMember?, newMember: ConfMember?, reason: String?) {
        updateSpeakingMask()
    }

    override fun onMemberChanged(existMember: ConfMember?, newMember: ConfMember?) {
        updateSpeakingMask()
    }
}
