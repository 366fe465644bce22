/*
 * The strip above a meeting's video that tells who is speaking: a label (nicksText) and the
 * speakers' nicks (descText). Attached to a conference session, it follows the members and
 * refreshes when any member's state changes; with nobody speaking it is emptied.
 */
package com.alibaba.android.teleconf.mozi.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.R

open class TeleConfHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IConfSession.MemberListener {

    protected val nicksText: TextView = TextView(context)
    protected val descText: TextView = TextView(context)
    @JvmField
    protected var confSession: IConfSession? = null

    init {
        val rootLayout = LinearLayout(context)
        rootLayout.id = R.id.root_layout
        rootLayout.gravity = Gravity.CENTER_VERTICAL
        val padding = (8 * resources.displayMetrics.density).toInt()
        rootLayout.setPadding(padding, padding / 2, padding, padding / 2)
        rootLayout.setBackgroundColor(0x66000000)
        nicksText.setTextColor(0xFFFFFFFF.toInt())
        descText.setTextColor(0xFFFFFFFF.toInt())
        descText.maxLines = 1
        rootLayout.addView(nicksText)
        rootLayout.addView(descText)
        addView(rootLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setConfSession(session: IConfSession?) {
        confSession?.removeMemberListener(this)
        confSession = session
        session?.addMemberListener(this)
        refreshSpeakers()
    }

    /**
     * Shows the nicks of the members speaking now, or empties the strip when nobody speaks.
     */
    open fun refreshSpeakers() {
        val speakers = confSession?.filterMembers { it.isSpeaking() } ?: emptyList()
        val nicks = speakers.mapNotNull { it.getAgent()?.userNick }.filter { it.isNotEmpty() }
        if (nicks.isEmpty()) {
            hide()
        } else {
            setHeaderTexts(context.getString(R.string.dt_mozi_member_speaking) + ": ", nicks.joinToString(", "))
        }
    }

    open fun hide() {
        nicksText.text = ""
        descText.text = ""
    }

    open fun setHeaderTexts(title: String?, desc: String?) {
        nicksText.text = title
        descText.text = desc
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        refreshSpeakers()
    }

    override fun onMemberAdd(member: ConfMember?) {
        refreshSpeakers()
    }

    override fun onMemberRemove(member: ConfMember?) {
        refreshSpeakers()
    }

    override fun onDetachedFromWindow() {
        confSession?.removeMemberListener(this)
        super.onDetachedFromWindow()
    }
}
