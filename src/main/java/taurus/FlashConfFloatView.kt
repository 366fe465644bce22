/*
 * Builds the floating picture-in-picture window for a flash conference. The window shows the local
 * member's video with an operation layout on top. The constructor inflates the layout, binds both
 * child views to the session and sizes the video to the conference float window dimensions. onShow
 * and onHide then switch the member decor's floating mode and the operation layout's visibility
 * together.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.SubscribeOption
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.FloatMemberView
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleFloatStyle
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.operate.FloatOperateLayout
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberDecorView

class FlashConfFloatView(
    val context2: Context,
    val confSession: IConfSession
) : FloatViewBase() {
    /**
     * Inflated without a parent, so the root's layout params come from whoever attaches it through
     * createView.
     */
    private val view: View =
        LayoutInflater.from(context2).inflate(AppResources4.LayoutIds.layout_flash_conf_float, null)
    private val videoView: FloatMemberView
    private val operateLayout: FloatOperateLayout

    init {
        videoView = view.findViewById<FloatMemberView>(AppResources4.ViewIds.video_view).also {
            it.bindSession(confSession)
            it.setRoundCorner(true)
            it.setDecorViewStyle(0)
            // All eight entries get the same default radius, so every corner is rounded equally.
            it.setRadiusArray(arrayOf<Float>(
                Dimens.defaultRadius,
                Dimens.defaultRadius,
                Dimens.defaultRadius,
                Dimens.defaultRadius,
                Dimens.defaultRadius,
                Dimens.defaultRadius,
                Dimens.defaultRadius,
                Dimens.defaultRadius
            ).toFloatArray())

            // The manager may return null, in which case a null node is bound. The node bound is
            // the master node of the session's self member.
            val nodeWrapper = MemberNodeManager.getInstance(confSession)
            it.bindNode(
                nodeWrapper?.getMasterNode(confSession.self),
                ConstantConverter(
                    SubscribeOption(
                        true,
                        false
                    )
                )
            )
        }

        operateLayout = view.findViewById<FloatOperateLayout>(AppResources4.ViewIds.float_operate_layout).also {
            it.bindSession(confSession)
        }

        // Sizes the video view, not the root, to the float window width and height.
        with(BottomSheetUtils) {
            videoView.setSize(
                ResourceHelper.getDimension(AppResources4.DimenIds.conf_float_window_width).toInt(),
                ResourceHelper.getDimension(AppResources4.DimenIds.conf_float_window_height).toInt()
            )
        }
        view.background = null

        operateLayout.background = null
    }

    /**
     * The floating flag is only set when the decor is a MoziMemberDecorView. The operation layout
     * is shown either way.
     */
    override fun onShow() {
        (videoView.decorView as? MoziMemberDecorView)?.setFloating(true)

        operateLayout.show()
    }

    override fun onHide() {
        (videoView.decorView as? MoziMemberDecorView)?.setFloating(false)

        operateLayout.hide()
    }

    /**
     * The same pre-inflated view is returned on every call, and the parent is ignored.
     */
    override fun createView(parent: ViewGroup?): View? {
        return view
    }

    override fun getStyle(): TeleFloatStyle {
        return TeleFloatStyle.FloatFlashConf
    }

    override fun isStickyEnabled(): Boolean = true
}
