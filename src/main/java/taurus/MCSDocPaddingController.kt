/*
 * Computes the document margins for the meeting content view from fullscreen, annotation,
 * hand-raise and view-mode state. init registers with the node selector, the view-state holder and
 * the MCS view state; release removes those registrations. Every callback funnels into
 * updatePadding, which is skipped while detached and otherwise hands its totals to applyMargins.
 */
package taurus

import android.app.Activity
import android.content.res.Configuration
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector

internal class MCSDocPaddingController() :
    DocPaddingController(),
    MCSViewState.StateListener,
    MCSViewState.ViewTypeListener,
    LargeScreenNodeSelector.NodeChangeListener,
    ViewStateContract.Listener {

    private var nodeSelector: LargeScreenNodeSelector? = null
    /**
     * Read lazily from session, so it must not be accessed before init has set session.
     */
    private val isPaddingFeatureEnabled by lazy {
        GrayFeatures.isAnnotationEnabled(session)
    }

    override fun init(activity: Activity?, container: LayoutContainer?, session: IConfSession?) {
        super.init(activity, container, session)
        nodeSelector = LargeScreenNodeSelector.getInstance(session)
        nodeSelector?.addListener(this)
        ViewStateHolder.getInstance(session)?.listeners?.add(this)
        MCSViewState.getInstance(session)?.addStateListener(this)
        MCSViewState.getInstance(session)?.let {
            it.addStateListener(this)
            // Annotation type changes are listened for only when the annotation feature is on, and
            // release mirrors that check.
            if (isPaddingFeatureEnabled) {
                it.addTypeListener(this)
            }
        }
    }

    override fun release() {
        super.release()
        nodeSelector?.removeListener(this)
        ViewStateHolder.getInstance(session)?.listeners?.remove(this)
        MCSViewState.getInstance(session)?.removeStateListener(this)
        MCSViewState.getInstance(session)?.let {
            it.removeStateListener(this)
            if (isPaddingFeatureEnabled) {
                it.removeTypeListener(this)
            }
        }
    }

    /**
     * 更新Padding
     *
     * 注解显示或全屏时，不预留图标与底部区域
     */
    override fun updatePadding() {
        if (!isActive) return

        val state = MCSViewState.getInstance(session)
        // Nullable: null when there is no view state, which the top and bottom rules below treat
        // differently.
        val isCollaborativeFullscreen = state?.isFullscreen
        val isAnnotationShowing = isPaddingFeatureEnabled && (state != null && state.isAnnotationShowing)

        var topMargin = 0
        // The icon row is reserved unless fullscreen is explicitly true or an annotation is
        // showing, so a missing state still reserves it.
        if (isCollaborativeFullscreen != true && !isAnnotationShowing) {
            topMargin += LargeScreenConstants.ICON_SIZE
        }
        // The holder's current mode value is added to the top as pixels; with no holder it adds 0.
        topMargin += ViewStateHolder.getInstance(session)?.currentMode ?: 0

        var bottomMargin = 0
        // The bottom area requires fullscreen to be explicitly false. Example: with no state, top
        // is ICON_SIZE plus the mode value and bottom is 0; when not fullscreen and a hand is
        // raised, bottom is DEFAULT_PADDING plus ITEM_SIZE.
        if (isCollaborativeFullscreen == false && !isAnnotationShowing) {
            bottomMargin += DEFAULT_PADDING
            val isHandRaised = MCSViewState.getInstance(session)?.isHandRaised ?: false
            if (isHandRaised) {
                bottomMargin += LargeScreenConstants.ITEM_SIZE
            }
        }

        applyMargins(topMargin, bottomMargin)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        updatePadding()
    }

    override fun onStateChange(viewState: MCSViewState) {
        updatePadding()
    }

    override fun onTypeChanged(
        type: MCSViewState.Type,
        suspending: Boolean,
        immersive: Boolean
    ) {
        // Only annotation type changes alter the margins.
        if (type === MCSViewState.Type.Annotation) {
            updatePadding()
        }
    }

    override fun onNodeChanged(
        screen: LargeScreenNodeSelector.Screen,
        oldNode: SubscribedStream?,
        newNode: SubscribedStream?
    ) {
        // Only the first screen's node changes trigger a refresh, compared by identity.
        if (screen === TARGET_SCREEN) {
            updatePadding()
        }
    }

    override fun onModeChanged(mode: Int) {
        updatePadding()
    }

    override fun onVisibleChanged(visible: Boolean) {
        updatePadding()
    }

    override fun onFocusedChanged(focused: Boolean) {
        updatePadding()
    }

    companion object {
        /**
         * Sixteen base spacings reserved below the document.
         */
        private val DEFAULT_PADDING: Int = Dimens.BASE_SPACING * 16
        private val TARGET_SCREEN = LargeScreenNodeSelector.Screen.Screen1
    }
}
