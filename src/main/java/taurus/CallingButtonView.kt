/*
 * Shows a round calling button with the last member's avatar and a member count, and pulses the
 * avatar and an outer ring while members are present. inflate finds the views, builds the looping
 * animator and attaches the guide presenter to the middle circle. onResume and onPause start or
 * stop the pulse and show or detach the guide, and showMembers updates the content and visibility.
 * startBreathing and stopBreathing share animationState, so repeated calls never restart or
 * re-cancel the animator.
 */
package taurus

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.confnotice.CallingNoticeView
import com.alibaba.android.teleconf.widget.CircleAvatarImageView

/**
 * 会议界面中的通话中按钮，头像和外圈带呼吸动画
 */
internal class CallingButtonView : CallingNoticeView() {
    companion object {
        const val TAG_CALLING_BUTTON = "OnCallingButton"
        /**
         * Smallest member count shown as a number, so a single member shows an empty count.
         */
        const val MIN_OVERFLOW_COUNT = 2
        const val MAX_DISPLAY_COUNT = 99
        const val OVERFLOW_TEXT = "99+"

        /**
         * animationState starts at STATE_NONE, so the first call to either startBreathing or
         * stopBreathing always acts.
         */
        const val STATE_NONE = 0
        const val STATE_RUNNING = 1
        const val STATE_STOPPED = 2
    }

    private var breatheCircle: View? = null
    private var avatarView: CircleAvatarImageView? = null
    private var memberNumView: TextView? = null

    private var breatheAnimator: ValueAnimator? = null
    private var animationState = STATE_NONE
    private var session: IConfSession? = null
    /**
     * Created on first use, which is the attach call in inflate, and reused across resume and
     * pause.
     */
    private val helperLazy by lazy {
        TeleCallingGuidePresenter()
    }


    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        session = initContext.confSession

        breatheCircle = rootView.findViewById(R.id.v_calling_breathe_circle)
        val middleCircle = rootView.findViewById<View>(R.id.v_calling_middle_circle)
        avatarView = rootView.findViewById(R.id.iv_calling_member_avatar)
        memberNumView = rootView.findViewById(R.id.tv_calling_member_num)

        setupAnimator()

        helperLazy.attach(initContext.confSession, middleCircle)
    }


    override fun onResume(attachEvent: AttachEvent?) {
        super.onResume(attachEvent)

        startBreathing()

        helperLazy.show()
    }

    override fun onPause(marker: ViewStateMarker?) {
        super.onPause(marker)

        stopBreathing()

        helperLazy.detach()
    }

    override fun showMembers(members: List<ConfMember>?) {
        if (members.isNullOrEmpty()) {
            // A null or empty list hides the button: GONE frees its layout space and INVISIBLE
            // keeps it, depending on GrayUtils.isCountDownEnabled for the session.
            rootView.visibility = if (GrayUtils.isCountDownEnabled(session))
                View.GONE else View.INVISIBLE
            stopBreathing()

            return
        }

        rootView.visibility = View.VISIBLE

        val membersSize = members.size
        // For example, 150 members shows "99+", 5 shows "5" and 1 shows an empty string.
        memberNumView?.text = if (membersSize > MAX_DISPLAY_COUNT) {
            OVERFLOW_TEXT
        } else if (membersSize >= MIN_OVERFLOW_COUNT) {
            membersSize.toString()
        } else {
            ""
        }

        // 头像显示最后一位成员
        val member = members[membersSize - 1]
        avatarView?.setAvatar(member.agent.userNick, member.agent.avatarMediaId)

        startBreathing()
    }

    private fun startBreathing() {
        // Without this guard, a second start would restart the running animator from fraction 0
        // and cause a visible jump.
        if (animationState == STATE_RUNNING) {
            return
        }

        breatheAnimator?.start()

        animationState = STATE_RUNNING
    }

    private fun stopBreathing() {
        if (animationState == STATE_STOPPED) {
            return
        }

        breatheAnimator?.cancel()

        animationState = STATE_STOPPED
    }

    private fun setupAnimator() {
        val avatarSize: Float = DimenUtils.getDimension(R.dimen.dp24)
        val avatarMaxSize: Float = DimenUtils.getDimension(R.dimen.dp28)
        val breatheSize: Float = DimenUtils.getDimension(R.dimen.conf_video_calling_breathe_size)
        val breatheMaxSize: Float = DimenUtils.getDimension(R.dimen.dp28)

        // The factor is negative when the size is below the max size. For example, with a 24dp
        // avatar and a 28dp max, it is about -0.14, so the scale swings between 1 and about 0.86.
        val avatarScaleParam = avatarSize / avatarMaxSize - 1f
        val breatheScaleParam = breatheSize / breatheMaxSize - 1f

        breatheAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                avatarView?.run {
                    scaleX = 1f + fraction * avatarScaleParam
                    scaleY = 1f + fraction * avatarScaleParam
                }
                breatheCircle?.run {
                    scaleX = 1f + fraction * breatheScaleParam
                    scaleY = 1f + fraction * breatheScaleParam
                    // Alpha fades from 1 at fraction 0 to 0.12 at fraction 1.
                    alpha = 1f - 0.88f * fraction
                }
            }

            // Each leg takes 1500 ms, and REVERSE with INFINITE makes it shrink and grow back
            // endlessly until stopBreathing cancels it.
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_calling_normal
    }
}
