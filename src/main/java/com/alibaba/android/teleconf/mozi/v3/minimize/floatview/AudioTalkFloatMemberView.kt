/*
 * Shows the remote participant of an audio call as a floating member tile, bound to the first
 * audio stream of the first member who is not the local user. Both visibility requests and release
 * map onto the inherited floating flag (setFloating). Once a radius array is set, child drawing is clipped
 * to a rounded rectangle built from it and the bounds recorded in onLayout.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView
import taurus.Filter3
import taurus.MemberNodeManager
import taurus.VideoView

class AudioTalkFloatMemberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MoziMemberDecorView(context, attrs), VideoView {

    private var radiusArray: FloatArray? = null

    init {
        setRefreshAttendStateByConfState(true)
    }

    override fun setVideoVisible(visible: Boolean) {
        setFloating(visible)
    }

    private fun isRemoteMember(input: ConfMember): Boolean {
        return !input.isSelf
    }

    override fun onStateChange(
        oldStatus: IConfSession.ConfState?,
        newStatus: IConfSession.ConfState?
    ) {
        super.onStateChange(oldStatus, newStatus)
    }

    override fun bindSession(confSession: IConfSession) {
        val memberMgr: MemberNodeManager? = MemberNodeManager.getInstance(confSession)
        // If the session has no MemberNodeManager, null is bound as the member node.
        bindMemberNode(
            confSession, memberMgr?.getMasterNode(
                confSession.findMember(
                    object : Filter3<ConfMember> {
                        override fun filter(member: ConfMember): Boolean {
                            return isRemoteMember(member)
                        }
                    })
            )
        )
    }

    /**
     * Path.addRoundRect reads eight values, an x and y radius for each corner starting top-left
     * and going clockwise, so a shorter array fails at draw time.
     */
    override fun setRadiusArray(radiusArray: FloatArray?) {
        this.radiusArray = radiusArray
    }

    override fun release() {
        setFloating(true)
    }

    private val contentRect = RectF()
    private val clipPath = Path()

    override fun dispatchDraw(canvas: Canvas?) {
        // With no radius array the children are drawn without the rounded clip.
        val currentRadiusArray: FloatArray = radiusArray ?: return super.dispatchDraw(canvas)
        clipPath.reset()
        clipPath.addRoundRect(
            contentRect, currentRadiusArray,
            Path.Direction.CW
        )
        canvas?.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Keeps the clip bounds equal to this view's current size for the next dispatchDraw.
        contentRect.set(0f, 0f, width.toFloat(), height.toFloat())
    }


}
