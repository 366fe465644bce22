/*
 * A bottom-sheet dialog that turns live subtitles on or off for the current conference and picks
 * the speak and listen languages. onCreate takes the session from ConfEngine and builds a
 * SubtitlePresenter; onCreateView inflates and wires the views, registers this fragment as session
 * state listener and subtitle enabled listener, and attaches it to the presenter, while
 * onDestroyView and onDestroy undo those registrations. Each language spinner keeps its committed
 * index in its tag, and language and toggle requests go through the presenter with callbacks that
 * commit or roll back the UI. The sheet closes itself when the conference ends, subtitles become
 * enabled, a language change succeeds, or a compact device rotates.
 */
package com.alibaba.android.teleconf.mozi.biz.subtitle.control

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.FragmentManager
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkui.widget.DtSwitchView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.subtitle.SubtitleInfo
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.fragment.BottomSheetDialogFragmentCompat
import com.alibaba.android.teleconf.mozi.panel.PrivilegeGuideView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.JvmStatic
import taurus.ActivityUtils
import taurus.AppResources
import taurus.BottomSheetUtils
import taurus.ClickReporter
import taurus.ConferenceFeatureFlags
import taurus.ConfBizUtils
import taurus.ConfEngine
import taurus.ConfUtils3
import taurus.DeviceUtils
import taurus.R
import taurus.SubtitleApi
import taurus.SubtitleHelper
import taurus.SubtitlePresenter
import taurus.TeleThemeProvider
import taurus.TrialHintContract
import taurus.TrialHintPresenter
import taurus.ViewUtils

class TeleConfSubtitleControlFragment : BottomSheetDialogFragmentCompat(),
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    CompoundButton.OnCheckedChangeListener,
    DtSwitchView.OnCheckChangedListener,
    IConfSession.StateListener,
    SubtitleApi.EnabledListener, TrialHintContract.Listener{

    companion object {
        const val TAG = "TeleConfSubtitleControlFragment"

        /**
         * Does nothing for a null manager or once state is saved, because showing a dialog
         * fragment after onSaveInstanceState throws IllegalStateException.
         */
        @JvmStatic
        fun showSubtitleControl(fm: FragmentManager?) {
            if (fm == null) {
                return
            }
            if (fm.isStateSaved) {
                return
            }
            val fragment = TeleConfSubtitleControlFragment()
            fragment.show(fm, TAG)
        }
    }

    /**
     * Read once at construction; it decides both the bottom-centred content layout and whether a
     * rotation closes the sheet.
     */
    private val isCompact = DeviceUtils.isCompact()
    private var session: IConfSession? = null
    private lateinit var subtitlePresenter: TrialHintPresenter
    private var subtitleSwitch: View?= null
    private var listenSpinner: Spinner? = null
    private var speakSpinner: Spinner? = null
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Starts at 0 and is replaced with the real orientation in onCreateView;
     * onConfigurationChanged compares against it.
     */
    private var lastOrientation: Int? = 0

    override fun getHostActivity(): Activity? {
        return activity
    }

    /**
     * Shows language display names and recolours each row from the theme; the collapsed view falls
     * back to white and drop-down rows fall back to the level-1 base colour.
     */
    private class LanguageSpinnerAdapter(
        context: Context,
        objects: List<String>,
    )
        : ArrayAdapter<String>(
        context,
        android.R.layout.simple_spinner_item,
        objects,
    ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return super.getView(position, convertView, parent).apply {
                if (this is TextView) {
                    this.setTextColor(
                        TeleThemeProvider.getThemeColor(
                            this.context,
                            R.attr.tele_ui_attr_common_level1_base,
                            R.color.ui_common_white1_color,
                        )
                    )
                }
            }
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return super.getDropDownView(position, convertView, parent).apply {
                if (this is TextView) {
                    this.setTextColor(
                        TeleThemeProvider.getThemeColor(
                            this.context,
                            R.attr.tele_ui_attr_common_level1_base,
                            R.color.ui_common_level1_base_color,
                        )
                    )
                }
            }
        }
    }

    /**
     * The session may be null here; the presenter is still built with it, and bindSession closes
     * the sheet in that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ConfEngine.getInstance().currentSession
        subtitlePresenter = SubtitlePresenter(session)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_video_conf_subtitle_control_v2, container, false)
        if (view != null) {
            bindViews(view)
            bindSession(session)

            // Posted so the bottom sheet container can be found after the dialog view is attached;
            // the liveness check skips this when the host context has already gone.
            view.post {
                if (!ActivityUtils.isContextAlive(view.context)) {
                    return@post
                }
                applyBottomSheetLayout(view)
            }

            activity?.let {
                BottomSheetUtils.adjustDialogLayout(
                    it,
                    view.findViewById(R.id.rl_conf_manage_content),
                    view.resources.configuration
                )
            }

            // Both registrations are mirrored in onDestroyView, so they last exactly as long as
            // the view.
            subtitlePresenter.attachView(this)
            session?.getComponent(SubtitleApi::class.java)?.addEnabledListener(this)

            // Recorded so a later configuration change can tell whether the orientation really
            // changed.
            lastOrientation = view.resources.configuration?.orientation ?: 0
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subtitlePresenter.detachView()
        session?.getComponent(SubtitleApi::class.java)?.removeEnabledListener(this)
    }

    override fun isViewAlive(): Boolean {
        return ActivityUtils.isContextAlive(context)
    }

    /**
     * With no session there is nothing to control, so the sheet closes at once; the state listener
     * added here is removed in onDestroy, not onDestroyView.
     */
    private fun bindSession(session: IConfSession?) {
        session?.let {
            it.addStateListener(this)
        } ?: kotlin.run {
            this.dismissAllowingStateLoss()
        }
    }

    private fun bindViews(view: View) {
        if (ConferenceFeatureFlags.isOptSubtitleOpenFeature()) {
            view.findViewById<View?>(R.id.txt_title_conf_captions_visible_tips)
                ?.visibility = View.VISIBLE
            view.findViewById<View?>(R.id.conf_subtitle_bottom_description_icon)
                ?.visibility = View.GONE
        }
        view.findViewById<View>(R.id.conf_manage_close).setOnClickListener(this)
        // 点击内部屏蔽
        view.findViewById<View>(R.id.rl_conf_manage_content).setOnClickListener(this)
        // The outer container dismisses the sheet, while clicks on the inner content reach onClick
        // and fall into its no-op branch.
        view.findViewById<View>(R.id.rl_conf_manage_contaier).setOnClickListener(this)
        // subtitle function available with subtitle service available
        if (ConfBizUtils.isFunctionNotAvailable(
                session,
                ConfBizFunction.Translation
            ) || !SubtitleHelper.isSubtitleAvailable(session)
        ) {
            // The mask is shown when the Translation function is unavailable or the subtitle
            // service is unavailable; its touch listener consumes every event so the controls
            // underneath cannot be used.
            view.findViewById<View>(R.id.conf_subtitle_privilege_disabled_mask)
                ?.let {
                    it.visibility = View.VISIBLE
                    it.setOnTouchListener { v, event -> consumeTouch(v, event) }
                }
        }
        // With the purchase-guide flag on, the text is the upgrade message chosen by host status;
        // otherwise it is the guide's plain message, and the guide view appears only when that
        // text is non-empty.
        ConfBizUtils.getPurchaseGuide(session, ConfBizFunction.Translation)?.also { guide ->
            val enablePurchaseGuide = ConferenceFeatureFlags.isOptPurchaseGuide()
            val guideText: String? = if (enablePurchaseGuide) {
                guide.getFunctionUpgradeMessage(ConfUtils3.isHostOfSession(session, true))
            } else {
                guide.message
            }

            guideText?.takeIf { it.isNotEmpty() }?.also {
                val guideView =
                    view.findViewById<PrivilegeGuideView>(R.id.conf_subtitle_privilege_guide)
                guideView.visibility = View.VISIBLE
                ConfBizUtils.showPrivilegePurchasePage()

                if (!enablePurchaseGuide) {
                    guideView.setGuide(guide)
                } else {
                    guideView.setTexts(guideText, guide.buttonName)
                }

                // Only the session host gets a purchase action bound to the guide button.
                if (ConfUtils3.isHostOfSession(session, true)) {
                    guideView.bindAction(
                        ConfBizUtils.getPrivilegeAction(session),
                        ConfBizFunction.Translation.channel,
                    )
                }
            }
        }
        // Initial state comes from SubtitleApi and is false when the session or component is
        // missing; the listener is attached after setChecked so this initial value cannot reach
        // toggleSubtitle.
        view.findViewById<View>(R.id.tg_conf_meeting_subtitle).let {
            (it as DtSwitchView).setChecked(
                session
                    ?.getComponent(SubtitleApi::class.java)?.isSubtitleEnabled ?: false
            )
            it.setOnCheckedChangeListener(this as DtSwitchView.OnCheckedChangeListener)
            subtitleSwitch = it
        }

        speakSpinner =
            view.findViewById<Spinner?>(R.id.sp_conf_meeting_mine_speak)
        listenSpinner =
            view.findViewById<Spinner?>(R.id.sp_conf_meeting_mine_listen)

        // The same helper lists are fetched again by index in onItemSelected and toggleSubtitle,
        // so spinner positions must map onto them in the same order.
        setupSpinner(speakSpinner, SubtitleHelper.getSpeakLanguages(session), SubtitleHelper.getPreferredSpeakLanguage(session))
        setupSpinner(listenSpinner, SubtitleHelper.getSubtitleLanguages(session), SubtitleHelper.getPreferredSubtitleLanguage(session))
    }

    /**
     * Peek height is the screen height minus the title bar, e.g. 2000 − 120 = 1880 px; giving the
     * root view the same height makes the sheet open at its full size.
     */
    private fun applyBottomSheetLayout(view: View) {
        val bottomSheet = BottomSheetUtils.findBottomSheet(this, view)
        val peekHeight =
            ActivityUtils.getScreenHeight(context) - AppResources.getDimensionPixelSize(R.dimen.layout_height_mozi_conf_title_bar)
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            behavior = BottomSheetUtils.getBottomSheetBehavior(bottomSheet)
            applyPeekHeight(peekHeight)
        }
        view.layoutParams.height = peekHeight
        // On compact devices the content is pinned bottom-centre with no left margin.
        if (isCompact) {
            val containerLayoutParams = view
                .findViewById<View>(R.id.rl_conf_manage_content)
                .layoutParams
            if (containerLayoutParams is FrameLayout.LayoutParams) {
                containerLayoutParams.leftMargin = 0
                containerLayoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
        }
    }

    private fun setupSpinner(
        spinner: Spinner?,
        subtitleLanguages: List<SubtitleInfo.Language>?,
        language: SubtitleInfo.Language?
    ) {
        if (spinner == null) {
            return
        }

        // A null or empty list leaves the spinner without an adapter and without a selection
        // listener.
        if (subtitleLanguages == null || subtitleLanguages.isEmpty()) {
            return
        }

        spinner.backgroundTintList = ColorStateList.valueOf(
            TeleThemeProvider.getThemeColor(
                spinner.context,
                R.attr.tele_ui_attr_common_level2_base,
                R.color.ui_common_white2_color,
            )
        )

        LanguageSpinnerAdapter(
            spinner.context,
            subtitleLanguages.map { it.displayName },
        ).run {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = this
        }

        // The tag holds the index of the language currently in effect; onItemSelected uses it to
        // ignore non-changes and to roll back failed ones.
        val index = subtitleLanguages.indexOf(language)
        spinner.tag = index
        spinner.setSelection(index)

        // Listener is attached later so the initial selection does not trigger a change
        spinner.postDelayed({ setSpinnerListener(spinner) }, 300)
    }

    private fun setSpinnerListener(spinner: Spinner) {
        spinner.onItemSelectedListener = this@TeleConfSubtitleControlFragment
    }

    private fun applyPeekHeight(peekHeight: Int) {
        behavior?.peekHeight = peekHeight
    }

    override fun onStateChange(
        fromState: IConfSession.ConfState?,
        toState: IConfSession.ConfState
    ) {
        if (toState == IConfSession.ConfState.Ended) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Only compact devices react: a change from the recorded orientation, e.g. portrait (1) to
     * landscape (2), stores the new value and closes the sheet.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isCompact) {
            if (lastOrientation == null || lastOrientation != newConfig.orientation) {
                lastOrientation = newConfig.orientation
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Pairs with bindSession, which added the state listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        session?.removeStateListener(this)
    }

    // The disabled mask swallows all touches
    private fun consumeTouch(view: View, motionEvent: MotionEvent): Boolean {
        return true
    }

    override fun onClick(view: View) {
        // Repeated taps within the rapid-click window are ignored so one gesture cannot dismiss
        // twice.
        if (ViewUtils.isRapidClick()) {
            return
        }
        when (view.id) {
            R.id.conf_manage_close,
            R.id.rl_conf_manage_contaier -> dismissAllowingStateLoss()

            else -> return
        }
    }

    /**
     * CompoundButton events share the DtSwitchView handler, so either switch type ends up in
     * toggleSubtitle.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        onCheckChanged(buttonView, isChecked)
    }

    override fun onCheckChanged(buttonView: View?, isChecked: Boolean) {
        if (buttonView == null) {
            return
        }
        when (buttonView.id) {
            R.id.tg_conf_meeting_subtitle -> {
                toggleSubtitle(isChecked)
            }
            else -> {
                return
            }
        }
    }

    override fun onItemSelected(
        adapterView: AdapterView<*>,
        selectedItemView: View,
        selectedIndex: Int,
        id: Long
    ) {
        // Equal indices mean nothing changed, which also covers re-selecting the current language
        // and the rollback below.
        val originIndex = adapterView.tag as Int
        if (originIndex == selectedIndex) {
            return
        }
        // On success the spinner's tag takes the new index and the sheet closes; on failure the
        // old selection is restored, e.g. tag 2, user picks 5, request fails, setSelection(2)
        // fires this method with 2, which matches the tag and returns early.
        val handleResultAction: (Boolean, Spinner?) -> Unit = { success, spinner ->
            spinner?.let {
                if (success) {
                    it.tag = selectedIndex
                    dismissAllowingStateLoss()
                } else {
                    it.setSelection(originIndex)
                }
            }
        }
        when (adapterView.id) {
            R.id.sp_conf_meeting_mine_listen -> {
                SubtitleHelper.getSubtitleLanguages(session)?.get(selectedIndex)?.also {
                    // Inside the callback, it is the success flag rather than the selected
                    // language.
                    subtitlePresenter.updateFeature(it.type) { handleResultAction(it, listenSpinner); false }
                }
            }
            R.id.sp_conf_meeting_mine_speak -> {
                SubtitleHelper.getSpeakLanguages(session)?.get(selectedIndex)?.also {
                    subtitlePresenter.queryFeature(it.type) { handleResultAction(it, speakSpinner); false }
                }
            }
            else -> {
                return
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //no-op
    }

    override fun onEnabledChanged(isEnabled: Boolean) {
        // The sheet closes when subtitles turn on; otherwise the switch is cleared only if it
        // still shows on, for either a DtSwitchView or a ToggleButton.
        if (isEnabled) {
            //开启成功, 关闭半弹
            dismissAllowingStateLoss()
        } else {
            //开启失败, 关闭开关状态
            if ((subtitleSwitch as? DtSwitchView)?.isSwitchOn() == true
                || (subtitleSwitch as? ToggleButton)?.isChecked == true
            ) {
                subtitleSwitch?.also {
                    if (it is DtSwitchView) {
                        it.setChecked(false)
                    } else if (it is ToggleButton) {
                        it.isChecked = false
                    }
                }
            }
        }
    }

    /**
     * Enabling reads both languages from the current spinner positions, using index 0 when a
     * spinner is missing, and returns without a request when either list is null or has no entry
     * at that position; a failed enable clears the switch again.
     */
    private fun toggleSubtitle(enable: Boolean) {
        if (enable) {
            val listenLanguage =
                SubtitleHelper.getSubtitleLanguages(session)?.getOrNull(listenSpinner?.selectedItemPosition ?: 0)
                    ?: return
            val speakLanguage =
                SubtitleHelper.getSpeakLanguages(session)?.getOrNull(speakSpinner?.selectedItemPosition ?: 0)
                    ?: return

            // The click is reported only when a request to enable subtitles is about to be sent.
            ClickReporter.reportSpmClick("a21hs.b61281006", "translation")
            subtitlePresenter.verifyFeature(listenLanguage.type, speakLanguage.type) {
                if (!it) {
                    subtitleSwitch?.also {
                        if (it is DtSwitchView) {
                            it.setChecked(false)
                        } else if (it is ToggleButton) {
                            it.isChecked = false
                        }
                    }
                }
            }
        } else {
            // Disabling passes no callback, so the switch is not reset if this request fails.
            subtitlePresenter.queryTrialStatus(null)
        }
    }

    /**
     * Hides any loading dialog shown for a pending request so it does not outlive the sheet.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissLoadingDialog()
    }

    override fun onSubtitleStatusChanged(status: Int) {
    }

    override fun onSubtitleMessage(message: String?) {
    }

    /**
     * The dialog is shown only when the host is a live DingtalkBaseActivity; any other host gets
     * no loading indicator.
     */
    override fun showLoadingDialog() {
        val activity = activity ?: return
        if (ActivityUtils.isActivityAlive(activity) && activity is DingtalkBaseActivity) {
            activity.showLoadingDialog(R.string.df_conf_subtitle_enabling)
        }
    }

    override fun dismissLoadingDialog() {
        val activity = activity ?: return
        if (ActivityUtils.isActivityAlive(activity) && activity is DingtalkBaseActivity) {
            activity.dismissLoadingDialog()
        }
    }
}
