/*
 * This screen sets the meeting's beauty and filter effects. It holds a pager that can't be swiped,
 * with a skin panel and a filter panel, plus a local camera preview, one shared intensity seek bar
 * and a reset button. Panel fragments register the option they edit through registerPanelParam and
 * subscribe with addListener. Seek bar drags are scaled from 0–100 down to 0–1 and broadcast to
 * listeners. updateBeautyParamValue writes values into the session's VideoEffectService and saves
 * whether skin or filter is on. The preview starts in onResume and stops in onPause, and the
 * session state listener is added in onActivityCreated and removed in onDestroyView.
 */
package com.alibaba.android.teleconf.mozi.biz.beautify

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.beautify.adapter.TeleBeautifyPanelPagerAdapter
import com.alibaba.android.teleconf.mozi.biz.beautify.fragment.TeleBeautifyPanelAbsFragment
import com.alibaba.android.teleconf.mozi.biz.beautify.fragment.TeleBeautifyPanelFilterFragment
import com.alibaba.android.teleconf.mozi.biz.beautify.fragment.TeleBeautifyPanelSkinFragment
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.widget.TeleCustomViewPager
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import owt.conference.videoeffect.beautify.BeautyFilterFeature
import owt.conference.videoeffect.beautify.BeautyFilterParam
import taurus.AppResources9
import taurus.BeautifyEffectController
import taurus.BeautifyOption
import taurus.BeautifySetting
import taurus.ClickReporter
import taurus.ConfOperations
import taurus.ConfSessionListener
import taurus.ConfSettings
import taurus.ConvertUtil2
import taurus.Logger6
import taurus.StreamRenderer
import taurus.TeleBeautifyPanelItem
import taurus.TeleSettings
import taurus.VideoEffectService

class TeleBeautifyFragment : DingtalkBaseFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener, IConfSession.StateListener, BeautifyEffectController {
    /**
     * These views are found lazily from the fragment's root view on first access; if that happens
     * before the view exists, the lazy keeps null from then on.
     */
    private val seekBar by lazy { view?.findViewById<SeekBar>(AppResources9.Id.beautify_param_seekBar) }
    private val resetButton by lazy { view?.findViewById<View>(AppResources9.Id.beautify_param_reset) }
    private val viewPager by lazy { view?.findViewById<TeleCustomViewPager>(AppResources9.Id.beautify_list_pager) }
    /**
     * The renderer for the local camera preview is built on first use from the current session;
     * onResume starts it and onPause stops it.
     */
    private val localPreviewer by lazy { StreamRenderer.createRenderer(context, mViewContext.getSession(), true, true) }
    /**
     * This map links each panel fragment to the option it currently edits. registerPanelParam
     * fills it, and the seek bar reads it to know which option a drag changes.
     */
    private val panelParams = mutableMapOf<Fragment, BeautifyOption?>()
    private val beautyFilterConfig by lazy { mViewContext.getSession()?.getComponent(VideoEffectService::class.java) }
    /**
     * Page order is fixed: index 0 is the skin panel and index 1 the filter panel. Both the pager
     * adapter and selectedPanel index into this list.
     */
    private val panelList by lazy {
        arrayListOf(TeleBeautifyPanelItem(getString(AppResources9.string.dt_conf_beautify), TeleBeautifyPanelAbsFragment.create(this, TeleBeautifyPanelSkinFragment::class.java)),
                TeleBeautifyPanelItem(getString(AppResources9.string.dt_conf_filter), TeleBeautifyPanelAbsFragment.create(this, TeleBeautifyPanelFilterFragment::class.java)))
    }
    private var activityCallback: ConfSessionListener? = null
    private val listeners = arrayListOf<BeautifyEffectController.BeautifyEffectListener>()
    private val beautifySetting by lazy { TeleSettings.getSetting(mViewContext.getSession(), TeleSettingKey.FaceBeauty) as? BeautifySetting }
    /**
     * This records which one-time click reports have already been sent, so updateBeautyParamValue
     * sends each of them at most once per fragment instance.
     */
    private var shownFlags = mutableMapOf<String, Boolean>()

    companion object {
        private const val TAG = "TeleBeautifyFragment"

        @JvmStatic
        fun newInstance(context: ConfOperations): TeleBeautifyFragment {
            return TeleBeautifyFragment().apply {
                this.mViewContext = context
            }
        }
    }

    /**
     * A missing pager gives index -1, which getOrNull turns into a null panel.
     */
    private val selectedPanel: Fragment?
        get() {
            return panelList.getOrNull(this.viewPager?.currentItem ?: -1)?.fragment
        }
    /**
     * Only newInstance sets this; on a fragment built any other way, the first access throws
     * because the lateinit was never initialised.
     */
    private lateinit var mViewContext: ConfOperations

    override fun getLayoutId(): Int {
        return AppResources9.Layout2.fragment_tele_beautify
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swiping is disabled, so pages change only through the tab strip. Every page change
        // re-syncs the seek bar and the reset button for the newly selected panel.
        viewPager?.apply {
            setCanScroll(false)
            adapter = TeleBeautifyPanelPagerAdapter(childFragmentManager, panelList)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    syncSeekBar()
                    updateResetButton()
                }
            })
            (view.findViewById<View>(AppResources9.Id.beautify_list_tab) as? PagerSlidingTabStrip)?.apply {
                setTextColorResource(AppResources9.UiColors.white)
                setViewPager(viewPager)
                currentItem = 0
            }
        }
        (view.findViewById<View>(AppResources9.Id.beautify_preview_host) as? ViewGroup)?.let { previewContainer ->
            localPreviewer?.renderView?.let {
                // Clearing the host first keeps exactly one preview view in it.
                previewContainer.removeAllViews()
                previewContainer.addView(it)
            }
        }
        // This is the first sync, for page 0; panels that register later trigger another sync
        // through registerPanelParam.
        syncSeekBar()
        updateResetButton()
        view.findViewById<View>(AppResources9.Id.beautify_back)?.setOnClickListener(this)
        resetButton?.setOnClickListener(this)
        seekBar?.setOnSeekBarChangeListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the host activity isn't a ConfSessionListener this is null, and onStateChange then
        // finishes the activity instead.
        this.activityCallback = activity as? ConfSessionListener
        this.mViewContext.getSession()?.addStateListener(this)
    }

    override fun onResume() {
        super.onResume()
        ConfSettings.setFaceBeautyAdvanceUsedFlag(true)
        localPreviewer?.startLocalPreview()
    }

    override fun onPause() {
        super.onPause()
        localPreviewer?.stopLocalPreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each teardown step here pairs with a setup step: the adapter is detached, the preview is
        // released, and the state listener added in onActivityCreated is removed.
        viewPager?.adapter = null
        localPreviewer?.release()
        this.mViewContext.getSession()?.removeStateListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            AppResources9.Id.beautify_back -> {
                fragmentManager?.popBackStack()
            }
            // Reset changes no values directly. Every listener receives onSkinPanelShown, and then
            // the seek bar is reloaded from whatever the engine now holds.
            AppResources9.Id.beautify_param_reset -> {
                notifyListeners {
                    it.onSkinPanelShown()
                }
                syncSeekBar()
            }
        }
    }

    /**
     * Only user drags are forwarded, so setting the progress in syncSeekBar never echoes back to
     * listeners. Progress maps linearly, so 37 becomes 0.37f. Nothing is sent when the current
     * page has no registered option.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        val fragment = selectedPanel ?: return
        val param = panelParams[fragment] ?: return
        notifyListeners {
            it.onParamValueChanged(param, progress / 100f)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    override fun onStateChange(oldStatus: IConfSession.ConfState?, newStatus: IConfSession.ConfState?) {
        when (newStatus) {
            // When the session ends, a ConfSessionListener host receives onSessionCreated with the
            // session. Because that call returns non-null Unit, finish runs only when no such host
            // exists.
            IConfSession.ConfState.Ended -> {
                activityCallback?.onSessionCreated(mViewContext.getSession()) ?: activity?.finish()
            }
            else -> {}
        }
    }

    /**
     * 对外接口
     */

    override fun isSkinEnabled(): Boolean {
        // A missing FaceBeauty setting counts as disabled, and false is also the default handed to
        // loadValue.
        return beautifySetting?.loadValue(false) ?: false
    }

    override fun registerPanelParam(panel: Fragment, option: BeautifyOption?) {
        // Registering the same panel again replaces its option. A null option means the seek bar
        // has nothing to drive on that page.
        panelParams[panel] = option
        syncSeekBar()
    }

    override fun updateBeautyParamValue(param: BeautifyOption, value: Any?, force: Boolean) {
        Logger6.log(TAG, "updateBeautyParamValue: %s, %s", param.name(), value)
        beautyFilterConfig?.setParam(param, value)
        // Toggling skin or filter re-reads both switches and saves their OR. For example, skin off
        // with filter on still saves true. The seek bar is then re-synced, because its visibility
        // depends on the Skin switch.
        if (param == BeautyFilterFeature.Skin || param == BeautyFilterFeature.Filter) {
            val skinEnable = ConvertUtil2.toBoolean(getBeautyParamValue(BeautyFilterFeature.Skin))
            val filterEnable = ConvertUtil2.toBoolean(getBeautyParamValue(BeautyFilterFeature.Filter))
            Logger6.log(TAG, "skinEnable: %s, filterEnable: %s", skinEnable, filterEnable)
            beautifySetting?.saveValue(skinEnable || filterEnable)
            syncSeekBar()
            if (param == BeautyFilterFeature.Skin) {
                if (skinEnable) {
                    ClickReporter.reportSpmClick(getPageSpmCnt(), "turnOnBeauty_new2022")
                } else {
                    ClickReporter.reportSpmClick(getPageSpmCnt(), "turnOffBeauty_new2022")
                }
            }
            if (param == BeautyFilterFeature.Filter) {
                if (filterEnable) {
                    ClickReporter.reportSpmClick(getPageSpmCnt(), "filter_new2022")
                } else {
                    ClickReporter.reportSpmClick(getPageSpmCnt(), "offFilter_new2022")
                }
            }
        } else {
            // The first non-null FilterLut change reports filter_new2022 and returns early, so
            // that call skips customBeauty_new2022. Any later non-null parameter change reports
            // customBeauty_new2022, and only once.
            if (value != null) {
                if (param == BeautyFilterParam.FilterLut) {
                    if (shownFlags["filter_new2022"] != true) {
                        shownFlags["filter_new2022"] = true
                        ClickReporter.reportSpmClick(getPageSpmCnt(), "filter_new2022")
                        return
                    }
                }
                if (shownFlags["customBeauty_new2022"] != true) {
                    shownFlags["customBeauty_new2022"] = true
                    ClickReporter.reportSpmClick(getPageSpmCnt(), "customBeauty_new2022")
                }
            }
        }
    }

    override fun getBeautyParamValue(param: BeautifyOption): Any? {
        // This returns null when the session or its VideoEffectService is unavailable.
        return beautyFilterConfig?.getParam(param)
    }

    override fun addListener(listener: BeautifyEffectController.BeautifyEffectListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: BeautifyEffectController.BeautifyEffectListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners(action: (BeautifyEffectController.BeautifyEffectListener) -> Unit) {
        for (listener in listeners) {
            action(listener)
        }
    }

    private fun syncSeekBar() {
        // The seek bar shows only on the skin page, and only when that page has a registered
        // option and the Skin switch is on; otherwise it is GONE. Its position is the option's
        // float value times 100, rounded, so 0.456 becomes 46. A value that isn't a Float leaves
        // the position unchanged.
        seekBar?.let { seekbar ->
            val fragment = selectedPanel
            val param = if (fragment != null) panelParams[fragment] else null
            val isVisible = fragment is TeleBeautifyPanelSkinFragment && param != null && ConvertUtil2.toBoolean(getBeautyParamValue(BeautyFilterFeature.Skin))
            seekbar.visibility = if (isVisible) View.VISIBLE else View.GONE
            if (seekbar.visibility == View.VISIBLE) {
                // The non-null assertion holds because isVisible already required param != null.
                val value = getBeautyParamValue(param!!) as? Float
                if (value != null) {
                    seekbar.progress = (value * 100).roundToInt()
                }
            }
        }
    }

    private fun updateResetButton() {
        this.resetButton?.apply {
            // The reset button is offered only on the skin page.
            visibility = if (selectedPanel is TeleBeautifyPanelSkinFragment) View.VISIBLE else View.GONE
        }
    }

    override fun getPageName(): String {
        return "Meetings_Room_SetBeauty_Filter"
    }

    override fun getPageSpmCnt(): String {
        // This id is passed as the page identifier to every ClickReporter call above.
        return "a21hs.b99749490"
    }
}
