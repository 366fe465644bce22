/*
 * Keeps a left and a right container in a two-pane call screen at one shared width, and adds side
 * margins to their children in full-screen pad mode. bindContainers must run first: it stores the
 * containers, registers this object with the calling-member session and, on large screens, with
 * the layout controller and with both views' layout passes. Each later event (configuration,
 * layout config or calling-member change) leads to applyMargins, which computes the widths and
 * margins again. unbind removes the same listeners, under the same flags that added them.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.layout.LayoutSize
import kotlin.math.max

class DualPaneLayout : LayoutController.LayoutChangeListener, ConfigurationListener,
    CallingMemberSession.CallingMembersListener {
    private lateinit var mLayoutController: LayoutController
    /**
     * Computed once from the feature flags and fixed for this object's lifetime, so bindContainers
     * and unbind always take the same branch.
     */
    private val largeScreen by lazy {
        ConferenceFeatureFlags.isAdaptiveConfPadLayout() || ConferenceFeatureFlags.isEnableActivityEmbeddingSplit()
    }


    private val layoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }

    private var leftContainer: ViewGroup? = null
    private var rightContainer: ViewGroup? = null

    /**
     * Null until bindContainers runs, so no listener is registered before then.
     */
    private var infoBarController: CallingMemberSession?=null
    /**
     * Set in bindContainers; also makes applyMargins size the right pane by whether there are
     * calling members.
     */
    private var hasFeatureFlag = false

    fun bindContainers(
        leftViewContainer: ViewGroup,
        rightViewContainer: ViewGroup,
        confSession:IConfSession?=null,
    ) {
        leftContainer = leftViewContainer
        rightContainer = rightViewContainer
        // Fetched before hasFeatureFlag is set, but the listener is only added when the flag is
        // on.
        infoBarController = confSession?.let { CallingMemberSession.getInstance(it) }
        hasFeatureFlag = GrayUtils.isCountDownEnabled(confSession)
        if (hasFeatureFlag) {
            infoBarController?.addListener(this)
        }

        if (largeScreen) {
            // mLayoutController is lateinit and set only on this branch, so every use of it must
            // also be behind largeScreen, as unbind does.
            mLayoutController = LayoutControllerStore.forContext(leftViewContainer.context)
                .also {
                    it.addLayoutChangeListener(this)
                    // Replaces the DeviceUtils default with the controller's current layout size
                    // before the first applyMargins call.
                    isPadLayout = it.getLayoutSize().isPadLayoutType()
                }
            // keep both containers at the same width whenever either one is laid out
            leftViewContainer.addOnLayoutChangeListener(layoutChangeListener)
            rightViewContainer.addOnLayoutChangeListener(layoutChangeListener)
        }

        val act = leftViewContainer.context as? Activity
        // lastPadMode is updated here, so the first orientation event is compared against the
        // orientation at bind time.
        val landscape = act?.isLandscape() ?: false
        applyMargins(landscape)
        lastPadMode = landscape
    }

    private fun onLayoutChanged(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Layout passes that run before bindContainers has stored both containers are ignored.
        val leftView = leftContainer ?: return
        val rightView = rightContainer ?: return
        syncWidths(leftView, rightView)
    }

    /**
     * The narrower pane is widened to match the wider one; left 120 px and right 100 px both
     * become 120 px. requestLayout starts another layout pass, which finds equal widths and
     * returns at once, so the listener does not keep looping.
     */
    private fun syncWidths(left: ViewGroup, right: ViewGroup) {
        if (left.width == right.width) return
        val width = max(left.width, right.width)
        left.layoutParams.width = width
        right.layoutParams.width = width
        left.requestLayout()
        right.requestLayout()
    }

    /**
     * Listeners are removed under the same flag checks that added them in bindContainers.
     */
    fun unbind() {
        if(hasFeatureFlag) {
            infoBarController?.removeListener(this)
        }
        if (largeScreen) {
            mLayoutController.removeLayoutChangeListener(this)
            leftContainer?.removeOnLayoutChangeListener(layoutChangeListener)
            rightContainer?.removeOnLayoutChangeListener(layoutChangeListener)
        }
    }



    private var lastPadMode = false
    /**
     * Starts from the device type; bindContainers and onLayoutConfigChanged replace it on large
     * screens.
     */
    private var isPadLayout = DeviceUtils.isPad()

    override fun onConfigurationChanged(newConfig: Configuration) {
        // On large screens, orientation arrives through onLayoutConfigChanged instead.
        if (largeScreen) return
        val act = leftContainer?.context as? Activity
        updatePadMode(act?.isLandscape() ?: false)
    }

    /**
     * The base width is 150 dp on pad layouts and 88 dp otherwise. The right pane gets 150 dp on
     * pad, 130 dp with calling members or without the flag, and 108 or 88 dp otherwise. Each child
     * that gets a margin adds 16 dp. Portrait phone, flag off: left 88, right 130, so both panes
     * become 130 dp.
     */
    private fun applyMargins(isPadMode: Boolean) {
        val left = leftContainer ?: return
        val right = rightContainer ?: return
        // Returns without changes unless both containers use margin layout params.
        val leftParams =
            left.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val rightParams =
            right.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val margin12 = if(isPadLayout) ResourceUtils.dp2px(150) else ResourceUtils.dp2px(88)
        var leftWidth = margin12
        var rightWidth: Int
        val marginLeftRight = ResourceUtils.dp2px(16)

        if(isPadLayout) {
            rightWidth = ResourceUtils.dp2px(150)
        } else if (hasFeatureFlag) {
            if (infoBarController?.hasCallingMembers() == true) {
                rightWidth = ResourceUtils.dp2px(130)
            } else {
                rightWidth = ResourceUtils.dp2px(
                    if (ConferenceFeatureFlags.isEnableConfLightingCapture()) 108 else 88
                )
            }
        }else{
            rightWidth = ResourceUtils.dp2px(130)
        }


        // On large screens, full-screen pad means the controller reports PadFull; elsewhere it
        // follows the isPadMode argument, which is landscape orientation.
        val isFullScreenPad = if (largeScreen) {
            LayoutControllerStore.forContext(left.context)
                .getLayoutSize() == LayoutSize.PadFull
        } else isPadMode

        if (isFullScreenPad) {
            // The last child gets no margin. Each child's params are cast without a check, so they
            // must be MarginLayoutParams or a ClassCastException is thrown.
            for (i in 0 until left.childCount) {
                val child = left.getChildAt(i)
                if (i == left.childCount - 1) continue

                (child.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                    marginLeftRight
                leftWidth += marginLeftRight
            }

            for (i in 0 until right.childCount) {
                val child = right.getChildAt(i)
                if (i == right.childCount - 1) continue

                (child.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                    marginLeftRight
                rightWidth += marginLeftRight
            }
        } else {
            // Margins are reset to zero so that leaving full-screen pad mode undoes the margins
            // set above.
            for (i in 0 until left.childCount) {
                val child = left.getChildAt(i)
                if (i == left.childCount - 1) continue

                (child.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
            }

            for (i in 0 until right.childCount) {
                val child = right.getChildAt(i)
                if (i == right.childCount - 1) continue

                (child.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
            }
        }

        if (largeScreen) {
            // Here the computed widths are not applied: both panes wrap their content, and
            // syncWidths then equalizes them after layout.
            left.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            right.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // Both panes take the largest of the base width and the two computed widths.
            leftParams.width = max(margin12, max(leftWidth, rightWidth))
            rightParams.width = leftParams.width
        }

        left.requestLayout()
        right.requestLayout()
    }



    /**
     * A call with the same orientation as last time does nothing, so repeated events do not lay
     * out again.
     */
    private fun updatePadMode(isLandscape: Boolean) {
        if (isLandscape == lastPadMode) {
            return
        }
        applyMargins(isLandscape)
        lastPadMode = isLandscape
    }

    override fun onCallingMembersChanged(memberList: List<ConfMember>) {
        // The right pane's width depends on hasCallingMembers, so margins are recomputed with the
        // current mode.
        applyMargins(lastPadMode)
    }

    override fun onLayoutConfigChanged(
        oldCfg: LayoutConfiguration,
        newCfg: LayoutConfiguration
    ) {
        // Stored before updatePadMode so that applyMargins uses the new layout size.
        isPadLayout = newCfg.layoutSize.isPadLayoutType()
        val landscape = newCfg.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (newCfg.layoutSize != oldCfg.layoutSize) {
            applyMargins(landscape)
            lastPadMode = landscape
        } else {
            updatePadMode(landscape)
        }
    }


}
