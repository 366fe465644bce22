/*
 * Shows the current speaker's name in a header bar that carries a fixed speaking label. Member
 * state and membership callbacks all call refreshSpeakers, which looks up the speaker through
 * CameraMemberUtil. It then loads the speaker's profile asynchronously and either sets the
 * truncated nick or clears it. The label lives in nicksText and is set once in init, while
 * descText holds only the name.
 */
package com.alibaba.android.teleconf.mozi.fragment.speaker.gallery

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.teleconf.mozi.view.TeleConfHeaderView

import taurus.CameraMemberUtil
import taurus.Callback3
import taurus.CallResult
import taurus.ConfSessionApi
import taurus.Dimens
import taurus.R
import taurus.StringResolver
import taurus.StringUtils2
import taurus.TeleThemeProvider
import taurus.UserInfo2
import taurus.UserProfileUtils
import taurus.getString3

class GalleryTeleConfHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TeleConfHeaderView(context, attrs, defStyleAttr), ConfSessionApi.MemberActionListener {
    /**
     * Property initializers run before the init block, so this lookup is already done when init
     * dereferences it with !!; init throws if the inflated layout has no root_layout view.
     */
    private val rootLayout: View? = findViewById(R.id.root_layout)

    /**
     * Clears only the name; the label in nicksText stays visible.
     */
    override fun hide() {
        descText.text = ""
    }

    /**
     * Only title is shown, in descText; desc is not displayed because the label is already in
     * nicksText.
     */
    override fun setHeaderTexts(title: String?, desc: String?) {
        descText.text = title
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        refreshSpeakers()
    }

    override fun refreshSpeakers() {
        loadSpeakerName(CameraMemberUtil.getActiveSpeaker(confSession))
    }

    /**
     * With no current speaker the name is cleared at once; otherwise the result arrives later
     * through the callback.
     */
    private fun loadSpeakerName(member: ConfMember?) {
        if (member != null) {
            UserProfileUtils.loadMcsProfile(member, object : Callback3<UserInfo2> {
                override fun onSuccess3(userInfo: UserInfo2?) {
                    // The profile may return after the view stopped being active, so late results
                    // are dropped rather than written into the view.
                    if (!isAttachedToWindow) {
                        return
                    }
                    if (userInfo == null) {
                        hide()
                        return
                    }
                    // The nick is passed to StringUtils2.truncate with a limit of MAX_NAME_LENGTH,
                    // 8.
                    setHeaderTexts(
                        StringUtils2.truncate(userInfo.nickName, MAX_NAME_LENGTH),
                        StringResolver.resolve(R.string.dt_mozi_member_speaking)
                    )
                    invalidate()
                }

                override fun onFailure(callResult: CallResult) {
                    hide()
                }
            })
        } else {
            hide()
        }
    }

    override fun onMemberAction(
        existMember: ConfMember?, newMember: ConfMember?, reason: String?
    ) {
        refreshSpeakers()
    }

    fun onMemberChanged(existMember: ConfMember?, newMember: ConfMember?) {
        refreshSpeakers()
    }

    /**
     * Drops the inherited background, applies horizontal padding only, and gives label and name
     * the same normal typeface and theme color.
     */
    init {
        rootLayout!!.setPadding(Dimens.headerPadding, 0, Dimens.headerPadding, 0)
        rootLayout!!.setBackgroundDrawable(null)
        nicksText.text = getString3(R.string.dt_mozi_member_speaking) + ": "
        nicksText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        nicksText.setTextColor(
            TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_common_level3_base,
                R.color.ui_common_white2_color
            )
        )
        descText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        descText.setTextColor(
            TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_common_level3_base,
                R.color.ui_common_white2_color
            )
        )
    }

    companion object {
        private const val TAG = "GalleryTeleConfHeaderView"
        private const val MAX_NAME_LENGTH = 8
        /**
         * Exposed for callers; this class never reads it.
         */
        val HEADER_HEIGHT = Dimens.headerHeight
    }
}
