/*
 * Hosts a local camera preview above a tabbed pager of beauty, filter and virtual-background
 * panels, and switches the camera state of a running conference while shown. The panels drive one
 * shared TeleBeautifyEffectPresenter, which calls back into this fragment to toggle the reset button and
 * seek bar and to track which effects are on. On exit, the fragment reopens the camera, keeps it
 * off, or asks the user first. That choice depends on whether the session was running at the last
 * resume and whether any effect is enabled. newInstance must set viewContext before the view is
 * built, since every lazy member reads its session.
 */
package com.alibaba.android.teleconf.mozi.biz.videoeffect

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.collection.ArrayMap
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import owt.base.MediaConstraints
import com.alibaba.android.teleconf.mozi.biz.beautify.adapter.TeleBeautifyPanelPagerAdapter
import com.alibaba.android.teleconf.mozi.biz.beautify.fragment.TeleBeautifyPanelAbsFragment
import com.alibaba.android.teleconf.mozi.biz.beautify.fragment.TeleBeautifyPanelFilterFragment
import com.alibaba.android.teleconf.mozi.biz.beautify.fragment.TeleBeautifyPanelSkinFragment
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.v3.video.vbackground.TeleVideoEffectVBFragmentV2
import com.alibaba.android.teleconf.mozi.view.TelePagerSlidingTabStrip
import com.alibaba.android.teleconf.widget.TeleCustomViewPager
import com.alibaba.android.teleconf.widget.TextHintSeekBar

import java.util.ArrayList
import java.util.HashSet

import kotlin.jvm.JvmStatic
import kotlin.math.min

import taurus.BeautifyEffectController
import taurus.TeleBeautifyEffectPresenter
import taurus.BeautifySetting
import taurus.ConfOperations
import taurus.ConfSessionListener
import taurus.ConfSettings
import taurus.ConfUtils3
import taurus.DialogThemes
import taurus.GrayFeatures
import taurus.GrayUtils
import taurus.Logger6
import taurus.ParamSet
import taurus.R
import taurus.ScreenLockable
import taurus.StatsReporter
import taurus.Stream2
import taurus.StreamProvider
import taurus.StreamRenderer
import taurus.StringResolver
import taurus.StringUtils2
import taurus.TeleBeautifyPanelItem
import taurus.TeleSettings
import taurus.TeleThemeProvider
import taurus.VideoEffectCallback
import taurus.VideoEffectService
import taurus.VirtualBgApi

/**
 * 1.支持美颜效果
 * 2.支持滤镜
 * 3.支持虚拟背景
 */
class TeleVideoEffectFragment : DingtalkBaseFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    IConfSession.StateListener, StreamProvider.StreamListener, VideoEffectCallback, ScreenLockable {

    /**
     * Set only by newInstance. Reading it on an instance created any other way throws
     * UninitializedPropertyAccessException, and the lazy members below read it.
     */
    private lateinit var viewContext: ConfOperations
    /**
     * Each view lookup runs once and its result is cached by lazy, so the first read must happen
     * after the fragment's view exists; a read before that caches null for good.
     */
    private val resetButton: View? by lazy {
        view?.findViewById(R.id.video_effect_reset)
    }
    private val completeButton: View? by lazy {
        view?.findViewById(R.id.video_effect_complete)
    }
    private val seekBar: TextHintSeekBar? by lazy {
        view?.findViewById(R.id.video_effect_seekBar)
    }
    private val settingTips: View? by lazy {
        view?.findViewById(R.id.video_effect_setting_tips)
    }
    private val viewPager: TeleCustomViewPager? by lazy {
        view?.findViewById(R.id.video_effect_list_pager)
    }
    /**
     * Created once per fragment instance on first access, which is in onViewCreated; onResume and
     * onPause start and stop it, and onDestroyView releases it.
     */
    private val localPreviewer: StreamRenderer? by lazy {
        StreamRenderer.createRenderer(context, viewContext.session, true, true)
    }
    /**
     * Guards applyCameraState(false) so the camera is switched only on the first onResume, not
     * after every pause and resume.
     */
    private var resumed = false
    /**
     * Written by exitWithCameraState just before the back stack is popped, then read by
     * onDestroyView to decide how to restore the camera.
     */
    private var cameraRequested = false
    private var callback: ConfSessionListener? = null
    /**
     * Captured from session.isRunning on every onResume, so the value from the most recent resume
     * decides both the exit dialog and the restore path.
     */
    private var cameraOpenedBefore = false
    /**
     * The setting is null when the stored FaceBeauty setting is not a BeautifySetting, because of
     * the as? cast. The fragment passes itself as the presenter's callback.
     */
    private val beautifyPresenter: TeleBeautifyEffectPresenter by lazy {
        val setting = TeleSettings.getSetting(
            viewContext.session,
            TeleSettingKey.FaceBeauty
        ) as? BeautifySetting
        TeleBeautifyEffectPresenter(
            setting, viewContext.session?.getComponent(
                VideoEffectService::class.java
            ), this
        )
    }
    /**
     * The skin and filter panels are added only when isBeautyRace holds; the virtual-background
     * panel is always last. Without the gray feature the list holds one page, so page 0 is the
     * virtual background. Tab titles are limited with StringUtils2.truncate to 8.
     */
    private val beautifyPanels: ArrayList<TeleBeautifyPanelItem> by lazy {
        val panelList = ArrayList<TeleBeautifyPanelItem>()
        if (GrayUtils.isBeautyRace(viewContext.session)) {
            panelList.add(
                TeleBeautifyPanelItem(
                    StringUtils2.truncate(getString(R.string.dt_conf_beautify), 8),
                    TeleBeautifyPanelSkinFragment.newInstance(
                        beautifyPresenter as BeautifyEffectController,
                        GrayFeatures.isFaceDetectVersionSupported(viewContext.session)
                    )
                )
            )
            panelList.add(
                TeleBeautifyPanelItem(
                    StringUtils2.truncate(getString(R.string.dt_conf_filter), 8),
                    TeleBeautifyPanelAbsFragment.create(
                        beautifyPresenter as BeautifyEffectController,
                        TeleBeautifyPanelFilterFragment::class.java
                    )
                )
            )
        }
        panelList.add(
            TeleBeautifyPanelItem(
                StringUtils2.truncate(getString(R.string.dt_conf_virtual), 8),
                TeleVideoEffectVBFragmentV2.newInstance(this, viewContext.session?.getComponent(VirtualBgApi::class.java))
            )
        )
        panelList
    }
    /**
     * Kept in step by onVideoEffectChanged; adding an effect twice keeps one entry. A non-empty
     * set makes confirmExit offer to open the camera.
     */
    private val enabledEffectTypes = HashSet<VideoEffectType>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_tele_video_effect
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // view pager
        viewPager?.run pager@{
            // Swiping is disabled, so pages change only through the tab strip or setCurrentItem.
            setCanScroll(false)
            adapter = TeleBeautifyPanelPagerAdapter(childFragmentManager, beautifyPanels)
            // A limit of 2 keeps up to three pages alive at once, so no panel fragment is torn
            // down while switching tabs.
            offscreenPageLimit = 2
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Keeps the presenter pointed at the visible panel so that seek bar and reset
                    // actions reach the right panel.
                    beautifyPresenter.setActivePanel(beautifyPanels[position].fragment)
                }
            })
            (view.findViewById<View>(R.id.video_effect_list_tab) as? TelePagerSlidingTabStrip)?.run {
                setTextColor(
                    TeleThemeProvider.getThemeColor(
                        context,
                        R.attr.tele_ui_attr_common_level1_base,
                        R.color.white
                    )
                )
                setViewPager(this@pager)
            }
            // The requested tab is clamped to the last page. For example, TAB_VIRTUAL (2) with
            // only one panel gives min(2, 0) = 0.
            val index = arguments?.getInt(ARG_SELECT_TAB, 0) ?: 0
            setCurrentItem(
                min(
                    index,
                    (adapter as TeleBeautifyPanelPagerAdapter).count - 1
                )
            )
        }


        // render
        val previewerParent = view.findViewById<View>(R.id.video_effect_preview_host) as? ViewGroup
        val renderView = localPreviewer?.renderView
        if (previewerParent != null && renderView != null) {
            (renderView.parent as? ViewGroup)?.removeAllViews()
            previewerParent.removeAllViews()
            previewerParent.addView(renderView)
        }
        // Registers for stream events so that onStreamAdded can rebind the preview to a new
        // stream.
        viewContext.session?.networkMonitor?.statsReporter?.addListener(this)

        resetButton?.setOnClickListener(this)
        completeButton?.setOnClickListener(this)
        seekBar?.setOnSeekBarChangeListener(this)
        settingTips?.let {
            // Each time the tips are shown, the shown count is increased, and
            // ConfSettings.shouldShowVideoEffectTips reads it.
            it.visibility = if (ConfSettings.shouldShowVideoEffectTips()) View.VISIBLE else View.GONE
            if (it.visibility == View.VISIBLE) {
                ConfSettings.incrementVideoEffectSettingTips()
            }
            it.findViewById<View>(R.id.video_effect_i_known)?.setOnClickListener(this)
        }
        // Sets the active panel explicitly for the starting page, so the presenter has one even
        // when no page-change event fires.
        beautifyPresenter.setActivePanel(beautifyPanels[viewPager?.currentItem ?: 0].fragment)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stays null when the host activity does not implement ConfSessionListener; onStateChange
        // then finishes the activity instead.
        callback = activity as? ConfSessionListener
        viewContext.session?.addStateListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (GrayUtils.isBeautyRace(viewContext.session)) {
            // Both the skin and the filter tab set the same flag; the virtual-background tab
            // leaves it unchanged.
            if (viewPager?.currentItem == TAB_SKIN) {
                ConfSettings.setFaceBeautyAdvanceUsedFlag(true)
            } else if (viewPager?.currentItem == TAB_FILTER) {
                ConfSettings.setFaceBeautyAdvanceUsedFlag(true)
            }
        }
        cameraOpenedBefore = viewContext.session?.isRunning ?: false
        Logger6.log(TAG, "camera open before: $cameraOpenedBefore")
        localPreviewer?.startLocalPreview()
        if (!resumed) {
            // Passing false switches the camera state only when the conference is Running; see
            // applyCameraState.
            applyCameraState(false)
        }
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        localPreviewer?.stopLocalPreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPager?.run {
            adapter = null
        }
        localPreviewer?.release()
        // There are three restore paths. If the camera was running before, it is reopened. If the
        // user accepted the dialog, it is reopened and a timestamp is recorded. Otherwise only the
        // stream holder is updated, without the session message or track change, and video is then
        // disabled with cause Rule.
        viewContext.session?.run {
            removeStateListener(this@TeleVideoEffectFragment)
            networkMonitor?.statsReporter?.removeListener(this@TeleVideoEffectFragment)
            if (cameraOpenedBefore) {
                applyCameraState(true)
            } else if (cameraRequested) {
                applyCameraState(true)
                statistics.put(
                    "key_video_effect_open_camera",
                    SystemClock.elapsedRealtime().toString()
                )
            } else {
                applyCameraState(true, false)
                viewContext.session?.setVideoEnabled(false, ConfMember.StateCause.Rule)
            }
        }
    }

    /**
     * Reset asks the presenter to handle the skin panel again, "i known" dismisses the tips, and
     * complete runs the same exit flow as isLocked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_effect_reset -> {
                beautifyPresenter.onSkinPanelShown()
            }
            R.id.video_effect_i_known -> {
                hideSettingTips()
            }
            R.id.video_effect_complete -> {
                confirmExit()
            }
        }
    }

    /**
     * While attached, this intercepts the lock request by starting the exit flow and returns true.
     * Once detached it returns false, so nothing is intercepted.
     */
    override fun isLocked(): Boolean {
        return if (isAdded) {
            confirmExit()
            true
        } else {
            false
        }
    }

    private fun hideSettingTips() {
        settingTips?.visibility = View.GONE
        // Dismissing also counts as one showing, so the tips get fewer chances to appear later.
        ConfSettings.incrementVideoEffectSettingTips()
    }

    private fun confirmExit() {
        ConfUtils3.maybeShowCloseBeautyDialog(activity, viewContext.session)
        // The dialog appears only when the camera was not running before and at least one effect
        // is enabled. Cancelling it runs neither button, so the fragment stays open.
        if (!cameraOpenedBefore && !enabledEffectTypes.isEmpty()) {
            DialogThemes.createDialogBuilder(activity)
                .setTitle("")
                .setMessage(StringResolver.getString(R.string.dt_conf_video_effect_open_camera_tips))
                .setPositiveButton(StringResolver.getString(R.string.dt_conf_open)) { dialog, which ->
                    exitWithCameraState(true)
                    dialog.dismiss()
                }
                .setNegativeButton(StringResolver.getString(R.string.dt_common_not_now)) { dialog, _ ->
                    exitWithCameraState(false)
                    dialog.dismiss()
                }
                .setCancelable(true)
                .show()
        } else {
            exitWithCameraState(cameraOpenedBefore)
        }
    }

    private fun exitWithCameraState(exitOpen: Boolean) {
        cameraRequested = exitOpen
        // cameraRequested must be set before popping, because the pop leads to onDestroyView,
        // which reads it.
        fragmentManager?.popBackStack()
    }

    private fun applyCameraState(openCamera: Boolean, setTrackEnable: Boolean = true) {
        val meeting = viewContext.session
        // This does nothing unless the conference state is Running, so calls made before the
        // conference runs or after it ends have no effect.
        if (meeting == null) return
        if (meeting.state != IConfSession.ConfState.Running) {
            Logger6.log(TAG, "conf not running")
            return
        }
        val service = meeting.mediaService
        val capturer = service?.findCapturer("camera")
        capturer?.streamHolder?.setVideoEnabled(openCamera)

        // update camera status
        if (setTrackEnable) {
            val paramSet = ParamSet(null, arrayOf(8))
            val namesToValues = ArrayMap<Int, Int>()
            namesToValues.put(
                8, if (openCamera) 2 else 1
            )
            paramSet.counts = namesToValues
            meeting.sendMessage(paramSet)

            val publishService = meeting.publishService
            // The video track is changed only while the camera is being published.
            if (publishService != null && publishService.isPublishing("camera")) {
                publishService.setTrackEnabled(
                    "camera",
                    MediaConstraints.TrackKind.VIDEO,
                    !openCamera,
                    null
                )
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    /**
     * Receives both user drags and the progress set by onEffectProgress; fromUser tells them apart
     * for the presenter.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        beautifyPresenter.onSkinProgressChanged(progress, fromUser)
    }

    override fun onStateChange(prevStatus: IConfSession.ConfState?, newStatus: IConfSession.ConfState?) {
        // Only the Ended transition matters. The session goes to the activity callback if there is
        // one; otherwise the activity finishes.
        if (newStatus === IConfSession.ConfState.Ended) {
            if (callback != null) {
                callback?.onSessionCreated(viewContext.session)
            } else {
                activity?.finish()
            }
        }
    }


    override fun onEffectEnabled(enabled: Boolean) {
        // Called by the presenter; the reset button is shown only while an effect is enabled.
        resetButton?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun onEffectProgress(visible: Boolean, progress: Int) {
        seekBar?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
            // Showing the seek bar sets its progress and also dismisses the setting tips, which
            // counts as one showing.
            if (visible) {
                it.progress = progress
                hideSettingTips()
            }
        }
    }

    override fun onVideoEffectChanged(effect: VideoEffectType, enabled: Boolean) {
        if (enabled) {
            enabledEffectTypes.add(effect)
        } else {
            enabledEffectTypes.remove(effect)
        }
    }

    override fun onStreamAdded(stream: Stream2?) {
        // Rebinds the local preview whenever the stats reporter reports a newly added stream;
        // removals are ignored.
        localPreviewer?.bindStream()
    }

    override fun onStreamRemoved(stream: Stream2?) {}
    override fun getPageName(): String {
        return "Meetings_Room_SetBeauty_Filter"
    }

    override fun getPageSpmCnt(): String {
        return "a21hs.b99749490"
    }

    companion object {

        /**
         * These match pager positions only when the beauty-race panels exist; otherwise the single
         * page is index 0.
         */
        const val TAB_SKIN = 0
        const val TAB_FILTER = 1
        const val TAB_VIRTUAL = 2

        const val TAG = "TeleVideoEffectFragment"
        private const val ARG_SELECT_TAB = "arg_select_tab"

        @JvmStatic
        fun newInstance(context: ConfOperations, index: Int): TeleVideoEffectFragment {
            return TeleVideoEffectFragment().apply {
                viewContext = context
                arguments = Bundle().apply {
                    putInt(ARG_SELECT_TAB, index)
                }
            }
        }
    }

}
