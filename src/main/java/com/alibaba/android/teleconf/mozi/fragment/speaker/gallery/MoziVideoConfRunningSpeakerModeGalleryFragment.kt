/*
 * Hosts the speaker-mode gallery: it binds a layout with a drag handle, a gallery container and a
 * speaker-tip header, and puts a MoziVideoConfRunningSpeakerModeGalleryContentFragment child into
 * the container. Vertical drags on the handle area are passed to an ExpandCollapseContract built
 * in initLayoutController, which expands or collapses the gallery and header. Flags read once
 * decide whether the layout follows orientation and fold state (refreshLayout) or adds status-bar
 * padding in fullscreen (MCSViewState listener). Views are bound in onViewCreated. The touch slop
 * and the child are set up in onActivityCreated. Listeners and the controller are attached in
 * onStart or when the fragment is shown, and detached in stopGallery.
 */
package com.alibaba.android.teleconf.mozi.fragment.speaker.gallery

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.view.TeleConfHeaderView
import kotlin.math.abs
import taurus.AppResources4
import taurus.BackActionCallback
import taurus.ConferenceFeatureFlags
import taurus.ConfEngine
import taurus.DebugLog2
import taurus.Dimens
import taurus.ExpandCollapseContract
import taurus.ExpandCollapseController
import taurus.FoldStatusManager
import taurus.GrayUtils
import taurus.OnEnabledChangedListener
import taurus.TeleConfTools
import taurus.TeleThemeProvider
import taurus.VisibilityAware

/**
 * 演讲者布局-画廊
 *
 */
internal class MoziVideoConfRunningSpeakerModeGalleryFragment : DingtalkBaseFragment(), MCSViewState.StateListener,
        OnEnabledChangedListener, VisibilityAware, FoldStatusManager.FoldStatusListener, BackActionCallback {

    /**
     * Starts at Int.MAX_VALUE so that no move can pass the slop and start a drag until
     * onActivityCreated replaces it with the system's scaled touch slop.
     */
    private var touchSlop = Int.MAX_VALUE

    private var towBar: View? = null
    private var towArrow: IconFontTextView? = null

    private var confSession: IConfSession? = null
    private var towBarHotArea: ViewGroup? = null

    private var rootLayout: ViewGroup? = null
    private var contentLayout: ViewGroup? = null
    private var galleryContainer: ViewGroup? = null

    private var speakerTipContainer: ViewGroup? = null
    private var headerView: TeleConfHeaderView? = null

    private var layoutController: ExpandCollapseContract? = null

    /**
     * True when half-fold support is enabled for the session; fold state is then tracked through
     * FoldStatusManager, and the first refreshLayout waits until onActivityCreated.
     */
    private var shouldTrackSpeaker = false
    /**
     * Last value passed to setStatusBarPadded, used to skip repeated calls with the same value.
     */
    private var isStatusBarPadded = false

    /**
     * These flags are read once, on first use, so a flag change during the fragment's life is not
     * picked up.
     */
    private val isAutoOrientationEnabled: Boolean by lazy { ConferenceFeatureFlags.isAutoOrientationEnabled() }

    private val adaptiveVideoConfPadLayout: Boolean by lazy { ConferenceFeatureFlags.isAdaptiveConfPadLayout() }

    private val fixHiddenGalleryLifecycle: Boolean by lazy { ConferenceFeatureFlags.isFixHiddenGalleryLifecycle() }

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.fragment_tele_video_conf_running_speaker_mode_gallery_v2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        confSession = ConfEngine.getInstance().currentSession
        shouldTrackSpeaker = GrayUtils.isHalfFoldEnabled(confSession)

        rootLayout = view.findViewById(AppResources4.ViewIds.layout_root)
        contentLayout = view.findViewById(AppResources4.ViewIds.content)

        galleryContainer = view.findViewById(AppResources4.ViewIds.gallery_container)

        speakerTipContainer = view.findViewById(AppResources4.ViewIds.speaking_member_tip_container)

        towBarHotArea = view.findViewById(AppResources4.ViewIds.tow_bar_hot_area)

        towArrow = view.findViewById(AppResources4.ViewIds.tow_arrow)
        towBar = view.findViewById(AppResources4.ViewIds.tow_bar)
        // The arrow starts hidden and the bar shown; both views are later handed to the
        // controller.
        towArrow!!.visibility = View.GONE
        towBar!!.visibility = View.VISIBLE

        // With adaptive layout on, the colours are set here once and refreshLayout returns early,
        // so these backgrounds are not overridden later.
        if (isAutoOrientationEnabled) {
            rootLayout?.setBackgroundColor(TeleThemeProvider.getThemeColor(context,
                    AppResources4.TeleAttrs.tele_ui_attr_bg_tabbar_color,
                    AppResources4.ColorIds.conf_control_bg_color))

            towBarHotArea?.background = null

            contentLayout?.background = null
        }

        // Every gesture on the hot area is consumed (returns true) and a down begins a drag on the
        // controller. Offsets are measured from the down point in raw screen coordinates, so they
        // do not shift as the dragged views move.
        towBarHotArea?.setOnTouchListener(object : View.OnTouchListener {

            private var isDragging = false
            private var downRawY = 0f
            private var lastRawY = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downRawY = event.rawY
                        layoutController?.beginDrag()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        lastRawY = event.rawY
                        // Dragging starts only once the finger has moved at least touchSlop from
                        // the down point; e.g. with a slop of 8 px and a down at y=100, a move to
                        // 106 is ignored and a move to 108 starts the drag with offset 8.
                        if (!isDragging && abs(lastRawY - downRawY) >= touchSlop) {
                            isDragging = true
                        }
                        if (isDragging) {
                            layoutController?.dragBy(lastRawY - downRawY)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        lastRawY = event.rawY
                        // A gesture that never passed the slop counts as a tap and expands; a real
                        // drag applies its final offset and then collapses.
                        if (!isDragging) {
                            val isExpanded = true
                            layoutController?.setExpanded(isExpanded)
                        } else {
                            layoutController?.dragBy(lastRawY - downRawY)
                            val shouldExpand = false
                            layoutController?.setExpanded(shouldExpand)
                        }
                        // Reset so that the next gesture must pass the slop again.
                        isDragging = false
                    }
                    else -> {
                    }
                }
                return true
            }

        })

        // Created now but added to speakerTipContainer only in onActivityCreated, after its
        // session is set.
        headerView = context?.let { GalleryTeleConfHeaderView(it) }

        // With fold tracking on, refreshLayout needs FoldStatusManager state, so it runs from
        // onActivityCreated and onFoldStatusChanged instead.
        if (shouldTrackSpeaker) {
            // 半折叠的ui 更新在 onStart() 中
        } else {
            refreshLayout()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLayout()
    }

    private fun refreshLayout() {
        // Adaptive layouts handle orientation themselves, so nothing here changes the background
        // or the handle's visibility.
        if (isAutoOrientationEnabled || adaptiveVideoConfPadLayout) return

        // The handle is hidden in landscape unless fold tracking is on and the device is not known
        // to be unfolded. If FoldStatusManager returns null, `null == false` is false, so the
        // handle stays visible even in landscape.
        if (TeleConfTools.isLandscape(context) &&
                (!shouldTrackSpeaker || FoldStatusManager.getInstance(confSession)?.isFolded() == false)) {
            // 横屏（且未折叠）时隐藏拖拽区域
            contentLayout?.setBackgroundColor(Color.TRANSPARENT)
            towBarHotArea?.setBackgroundColor(Color.TRANSPARENT)
            towBarHotArea?.visibility = View.GONE
        } else {
            contentLayout?.setBackgroundColor(TeleThemeProvider.getThemeColor(context,
                    AppResources4.TeleAttrs.tele_ui_attr_bg_tabbar_color,
                    AppResources4.ColorIds.conf_control_bg_color))
            towBarHotArea?.apply {
                setBackgroundColor(TeleThemeProvider.getThemeColor(context,
                        AppResources4.TeleAttrs.tele_ui_attr_bg_tabbar_color,
                        AppResources4.ColorIds.conf_control_bg_color))
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * The argument only gates the call; the padding amount comes from MCSViewState's current
     * fullscreen state.
     */
    private fun setStatusBarPadded(padded: Boolean) {
        if (isStatusBarPadded != padded) {
            isStatusBarPadded = padded
            applyStatusBarPadding()
        }
    }

    private fun applyStatusBarPadding() {
        val viewState = MCSViewState.getInstance(confSession)

        // 全屏时为状态栏留出顶部间距
        val paddingTop = if (viewState != null && viewState.isFullscreen()) {
            Dimens.statusBarPadding
        } else {
            0
        }
        // Only the top padding changes, while left, right and bottom keep their values; without a
        // view state the top padding is reset to 0.
        rootLayout?.setPadding(rootLayout!!.paddingLeft, paddingTop, rootLayout!!.paddingRight, rootLayout!!.paddingBottom)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Replaces the Int.MAX_VALUE placeholder, so drags on the handle become possible from here
        // on.
        touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop

        val ft = childFragmentManager.beginTransaction()
        // The tag check keeps a restored child from getting a second copy after recreation. The
        // transaction is committed even when empty, and commitAllowingStateLoss avoids the
        // exception thrown once state is saved.
        if (childFragmentManager.findFragmentByTag(GALLERY_CONTENT_TAG) == null) {
            ft.replace(AppResources4.ViewIds.gallery_container,
                MoziVideoConfRunningSpeakerModeGalleryContentFragment(), GALLERY_CONTENT_TAG)
        }
        ft.commitAllowingStateLoss()

        headerView?.let {
            it.setConfSession(confSession)
            speakerTipContainer?.addView(it)
        }

        // First layout pass for fold tracking, run now that the views and session are set.
        if (shouldTrackSpeaker) {
            refreshLayout()
        }
    }

    override fun onStart() {
        super.onStart()
        // With the flag on, a hidden fragment skips this step and onHiddenChanged drives it
        // instead.
        if (fixHiddenGalleryLifecycle) {
            if (!isHidden) {
                initLayoutController()
            }
        } else {
            initLayoutController()
        }
    }

    private fun initLayoutController() {
        // Syncs the layout with the current fold state before listening, so a fold change made
        // while stopped is applied.
        if (shouldTrackSpeaker) {
            FoldStatusManager.getInstance(confSession)?.let {
                onFoldStatusChanged(it.isFolded())
                it.addListener(this)
            }
        }

        // Each call adds listeners, and stopGallery removes them.
        if (isAutoOrientationEnabled) {
            MCSViewState.getInstance(confSession)?.let {
                setStatusBarPadded(it.isFullscreen())
                it.addStateListener(this)
            }
            // Runs even when the fullscreen state did not change, because setStatusBarPadded skips
            // the update when the stored flag already matches.
            applyStatusBarPadding()
        }

        // Every call replaces any previous controller with a new one built from the current views,
        // the content and header heights, and DRAG_THRESHOLD.
        layoutController = ExpandCollapseController.create(
            confSession,
            contentLayout,
            galleryContainer,
            MoziVideoConfRunningSpeakerModeGalleryContentFragment.getGalleryHeight(),
            speakerTipContainer,
            GalleryTeleConfHeaderView.HEADER_HEIGHT,
            towBar,
            towArrow,
            DRAG_THRESHOLD,
        )
    }

    override fun onEnabledChanged(enabled: Boolean) {
        DebugLog2.log(TAG, "onFragmentVisibilityChange: $enabled, isAdded: $isAdded")
        // childFragmentManager throws when the fragment is not attached, so the call is forwarded
        // only while added, and only if the child implements the listener.
        if (isAdded) {
            (childFragmentManager.findFragmentByTag(GALLERY_CONTENT_TAG) as? OnEnabledChangedListener)?.onEnabledChanged(enabled)
        }
    }

    override fun onResume() {
        super.onResume()
        if (fixHiddenGalleryLifecycle) {
            if (!isHidden) {
                resumeGallery()
            }
        } else {
            resumeGallery()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops gallery work even though the fragment stays started; showing it rebuilds
        // the controller and listeners.
        if (hidden) {
            stopGallery()
        } else {
            initLayoutController()
            resumeGallery()
        }
    }

    override fun onStop() {
        super.onStop()
        if (fixHiddenGalleryLifecycle) {
            if (!isHidden) {
                stopGallery()
            }
        } else {
            stopGallery()
        }
    }

    /**
     * Detaches the fold and view-state listeners added in initLayoutController and settles the
     * controller with snapToEnd.
     */
    private fun stopGallery() {
        if (shouldTrackSpeaker) {
            FoldStatusManager.getInstance(confSession)?.removeListener(this)
        }
        if (isAutoOrientationEnabled) {
            MCSViewState.getInstance(confSession)?.removeStateListener(this)
        }
        layoutController?.snapToEnd()
    }

    override fun onFoldStatusChanged(folded: Boolean) {
        refreshLayout()
    }

    override fun onStateChange(viewState: MCSViewState) {
        applyStatusBarPadding()
    }

    private fun resumeGallery() {
    }

    /**
     * The controller animates visibility changes; before initLayoutController has run, this does
     * nothing.
     */
    override fun setVisibleState(visible: Boolean) {
        layoutController?.animateTo(visible)
    }

    /**
     * Back actions go up to the parent fragment when it implements BackActionCallback; otherwise
     * they are dropped.
     */
    override fun onBackAction(value: Boolean?) {
        val parent = parentFragment as? BackActionCallback
        parent?.onBackAction(value)
    }

    companion object {
        private const val TAG = "SpeakerModeGalleryFragmentManager"

        private const val GALLERY_CONTENT_TAG = "speaker_gallery_content"

        /**
         * Passed to the controller as its drag threshold, twice Dimens.dragUnit.
         */
        private val DRAG_THRESHOLD = Dimens.dragUnit * 2

    }

}
