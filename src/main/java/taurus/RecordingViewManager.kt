/*
 * Shows a pulsing recording indicator during a conference while any member or the cloud recorder
 * is recording, and for the record owner a tooltip and end-recording confirmation. Setup takes one
 * of two paths. bind adopts views from an existing layout, while attachToContainer builds its own
 * row that refreshVisibility later inserts into and removes from a container. Both paths finish in
 * bindSession, and onAttach must follow to register member and record-state listeners. Every event
 * then routes back into refreshVisibility. showTipPending is armed by a role change or a recording
 * start, consumed by showTipIfNeeded and cleared by dismissTip; container mode never shows the
 * tip.
 */
package taurus

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.RecordService
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

/**
 * The session pushes member changes and the record service pushes state changes through these
 * interfaces; AttachLifecycle supplies the hooks that register and unregister them.
 */
class RecordingViewManager : IConfSession.MemberListener, RecordService.RecordStateListener, AttachLifecycle {

    /**
     * lateinit, so reading it before bind or attachToContainer throws; it holds either the
     * layout's view or the row built by createRecordingView.
     */
    lateinit var recordingView: View
    /**
     * Initialized only by attachToContainer and read only when usesContainer is true.
     */
    private lateinit var container: ViewGroup
    private lateinit var context: Context
    private lateinit var recordingAnimatorView: View
    private var animator: ObjectAnimator? = null

    /**
     * A single instance lets scheduleHide remove the pending callback before posting it again.
     */
    private val hideTipRunnable = Runnable { onHideTimeout() }

    private var tipText: TextView? = null
    private var tipTitle: TextView? = null
    private var tipPopup: TeleToolTipPopup? = null
    var closeListener: TeleToolTipPopup.CloseListener? = null

    var recordService: RecordService? = null
    /**
     * Stays true until dismissTip runs, so one trigger yields at most one tip.
     */
    private var showTipPending = false
    private var session: IConfSession? = null
    private var textProvider: CloudRecordHelper? = null
    /**
     * When true, no click listener is installed and every tip method returns early.
     */
    private var usesContainer = false
    /**
     * Inline rows omit the text label and are separated from existing children by a divider.
     */
    private var inlineMode = false

    /**
     * Read once per instance; when true the popup is built just before it is shown instead of at
     * creation.
     */
    private val alwaysShowTip = ConferenceFeatureFlags.isTipPopupLazyCreateView()
    private val viewStateListener = MCSViewState.StateListener { onViewStateChanged(it) }

    /**
     * The view-state listener added here is removed only by unregisterViewState, not by onDetach.
     * A new CloudRecordHelper is created on every call.
     */
    private fun bindSession(session: IConfSession?) {
        this.session = session
        recordService = session?.getComponent(RecordService::class.java)
        textProvider = CloudRecordHelper()
        if (!usesContainer) {
            setupClickListener()
        }
        val mcsState = MCSViewState.getInstance(this.session)
        mcsState?.addStateListener(viewStateListener)
    }

    /**
     * The view must contain both recording ids, otherwise findViewById returns null into non-null
     * fields.
     */
    fun bind(view: View, session: IConfSession?) {
        context = view.context
        recordingView = view.findViewById<View>(AppResources4.ViewIds.layout_recording)!!
        recordingAnimatorView = view.findViewById<View>(AppResources4.ViewIds.iv_conf_recording)!!
        bindSession(session)
    }

    /**
     * context must be set before createRecordingView, which builds views with it; the row is not
     * added to the container until refreshVisibility sees a recording.
     */
    fun attachToContainer(container: ViewGroup, session: IConfSession?, inline: Boolean = false) {
        context = container.context
        inlineMode = inline
        this.container = container
        usesContainer = true
        createRecordingView()
        bindSession(session)
    }

    /**
     * Builds a horizontal row with a square icon of Dimens.iconSize and, outside inline mode, a
     * 10dip label with a left margin.
     */
    private fun createRecordingView() {
        val root = LinearLayout(context)
        root.gravity = Gravity.CENTER_VERTICAL
        root.orientation = LinearLayout.HORIZONTAL
        root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        recordingAnimatorView = View(context).apply {
            background = StringResolver.getDrawable(AppResources4.DrawableIds.teleconf_bg_cloud_recording)
        }
        val s = Dimens.iconSize
        root.addView(recordingAnimatorView, ViewGroup.LayoutParams(s, s))
        if (!inlineMode) {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(Dimens.smallSpacing, 0, 0, 0)
            }
            val tv = TextView(context)
            tv.text = context.getString(AppResources4.StringIds.dt_mozi_host_recording_screen_tip)
            tv.setTextColor(
                TeleThemeProvider.getThemeColor(
                    tv.context,
                    AppResources4.TeleAttrs.tele_ui_attr_common_level2_base,
                    AppResources4.ColorIds.ui_common_level2_white_text_color
                )
            )
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            root.addView(tv, params)
        }
        recordingView = root
    }

    /**
     * The context cast requires an Activity. On confirm, the record is restarted as a cloud record
     * when the feature is enabled for the session, otherwise the record is stopped; a cancel does
     * nothing.
     */
    private fun showAbortDialog() {
        val messageResId = AppResources4.StringIds.dt_conf_cloud_record_abort_message
        val message = StringResources.getString(messageResId)
        ConfUtils2.showCloudRecordAbortDialog(context as Activity, message, object : ResultCallback<Any?> {
            override fun onSuccess(message: Any?) {
                if (GrayFeatures.isCloudRecordEnabled(session)) {
                    val cloudRecordService = CloudRecordManager.create(session)
                    cloudRecordService?.startCloudRecord(null)
                } else {
                    recordService?.stopRecord()
                }
            }

            override fun onFailure(result: CallResult?) {
            }
        })
    }

    private fun setupClickListener() {
        recordingView.setOnClickListener {
            onRecordingClicked(it)
        }
    }

    /**
     * Acts only on cloud recordings, and only for the record owner. Confirming aborts the record,
     * and both the confirm and the cancel are reported as clicks.
     */
    private fun onRecordingClicked(view: View) {
        if (!isAnyoneRecording()) {
            return
        }
        if (isCloudRecording()) {
            if (!isRecordOwner()) {
                // 只有主持人或云录制的发起者才可以停止录制，参会者没有权限
                return
            }
            val message = textProvider?.getRecordControlMessage(recordService, session)
            ClickReporter.reportClick("clickRecording")
            ClickReporter.reportClick("endRecord")
            ConfUtils2.showCloudRecordControlDialog(context as Activity, message, object : ResultCallback<Any?> {
                override fun onSuccess(message: Any?) {
                    ClickReporter.reportClick("endCloudRecordConfirm")
                    recordService?.abort()
                }

                override fun onFailure(result: CallResult?) {
                    ClickReporter.reportClick("continueCloudRecordConfirm")
                }
            })
        }
    }

    /**
     * Removing first restarts the timer, so repeated calls hide the tip AUTO_HIDE_DELAY_MS after
     * the last call.
     */
    private fun scheduleHide() {
        MainThreadHandler.get().removeCallbacks(hideTipRunnable)
        MainThreadHandler.get().postDelayed(hideTipRunnable, AUTO_HIDE_DELAY_MS)
    }

    /**
     * Runs only once per instance. tipText and tipTitle stay null until the popup inflates its
     * content. Both the close and click handlers call closeListener, which this method sets to end
     * in dismissTip, replacing any listener assigned from outside.
     */
    private fun createTipPopup() {
        if (tipPopup == null) {
            closeListener = TeleToolTipPopup.CloseListener {
                onTipDismissed()
            }
            tipPopup = object : TeleToolTipPopup(context) {
                init {
                    setLayoutColor(StringResolver.getColor(AppResources4.ColorIds.conf_cloud_record_tip_background_color))
                    setShadowColor(0)
                    setLayoutRadius(ActivityUtils.dpToPx(context, 8f))
                }

                override fun inflateContentView(parent: ViewGroup): View {
                    val view = LayoutInflater.from(parent.context).inflate(
                        AppResources4.LayoutIds.cloud_record_tip_pop_view_layout,
                        parent,
                        false
                    )
                    tipText = view.findViewById(AppResources4.ViewIds.cloud_record_tip_text)
                    tipTitle = view.findViewById(AppResources4.ViewIds.cloud_record_tip_title)
                    return view
                }
            }
            tipPopup?.setText(textProvider?.getRecordControlMessage(recordService, session))
            tipPopup?.setAnchor(recordingView)
            tipPopup?.setPosition(7)
            tipPopup?.setAutoWidth(false)
            tipPopup?.setWidth(ActivityUtils.dpToPx(context, 220f))
            tipPopup?.setOffsetY(ActivityUtils.dpToPx(context, 8f))
            tipPopup?.setCloseListener { onTipClosed() }
            tipPopup?.setClickListener { onTipClicked(it) }
            if (!alwaysShowTip) {
                tipPopup?.buildPopup()
            }
        }
    }

    private fun onTipDismissed() {
        dismissTip()
    }

    private fun onTipClosed() {
        closeListener?.onClose()
    }

    private fun onTipClicked(view: View) {
        closeListener?.onClose()
    }

    /**
     * Returns false when there is no session or member list, and skips null members. When no
     * member is recording, it falls back to the cloud record state.
     */
    private fun isAnyoneRecording(): Boolean {
        val session = session ?: return false
        val members = session.filterMembers(null) ?: return false
        for (member in members) {
            if (member != null && member.isRecording()) {
                return true
            }
        }
        return isCloudRecording()
    }

    private fun isCloudRecording() =
        recordService?.recordState?.state == RecordService.CloudRecordState.Recording

    /**
     * Uses the bound session field rather than its argument, then refreshes so the indicator
     * matches the state at attach time.
     */
    override fun onAttach(session: AttachEvent) {
        this.session?.addMemberListener(this)
        recordService?.addStateListener(this)
        refreshVisibility()
    }

    /**
     * Only the animator and the two listeners are released here; the view-state listener needs
     * unregisterViewState.
     */
    override fun onDetach(status: ViewStateMarker) {
        animator?.cancel()
        session?.removeMemberListener(this)
        recordService?.removeStateListener(this)
    }

    fun unregisterViewState() {
        val mcsState = MCSViewState.getInstance(session)
        mcsState?.removeStateListener(viewStateListener)
    }

    /**
     * Only role changes matter. The local member becoming host arms the tip, and every role change
     * refreshes because owner status may have changed.
     */
    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.type == ConfMember.StateType.Role) {
            if (event.member?.isSelf == true && event.member.isHost) {
                showTipPending = true
            }
            refreshVisibility()
        }
    }

    /**
     * Host status is read from ConfEngine's current session, while the uid comparison uses the
     * bound session. Example: not host, owner uid "a", self uid "a" gives true; a null owner uid
     * gives false.
     */
    private fun isRecordOwner(): Boolean {
        val currentSession = ConfEngine.getInstance().getCurrentSession()
        val ownerUid = recordService?.recordState?.ownerUid
        var host = currentSession?.self?.isHost(true) ?: false
        if (host) return host
        return if (ownerUid != null) {
            ownerUid == session?.self?.uid
        } else {
            false
        }
    }

    override fun onMemberAdd(member: ConfMember?) {
    }

    override fun onMemberRemove(member: ConfMember?) {
    }

    /**
     * Pulses alpha between 0.4 and 1 every 1500 ms without end, shaped by SinePulseInterpolator;
     * refreshVisibility creates it lazily and reuses it.
     */
    private fun createAnimator() {
        animator = ObjectAnimator.ofFloat(recordingAnimatorView, "alpha", 0.4f, 1f).apply {
            addUpdateListener {
                updateAlpha(it)
            }
            interpolator = SinePulseInterpolator()
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
        }
    }

    private fun updateAlpha(animator: ValueAnimator?) {
        // The cast holds because ofFloat yields Float values.
        recordingAnimatorView.alpha = animator?.animatedValue as Float
    }

    /**
     * Container mode adds the row only when it has no parent. Inline mode with existing children
     * puts the row at index 0 and a divider at index 1, an empty container just gets the row, and
     * non-inline mode inserts it at index 1, after the first child.
     */
    fun refreshVisibility() {
        if (isAnyoneRecording()) {
            if (usesContainer) {
                if (recordingView.parent == null) {
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    if (inlineMode) {
                        lp.setMargins(0, 0, 0, 0)
                        if (container.childCount > 0) {
                            container.addView(recordingView, 0, lp)
                            val divider = View(context)
                            divider.setBackgroundColor(
                                TeleThemeProvider.getThemeColor(
                                    divider.context,
                                    AppResources4.TeleAttrs.tele_ui_attr_common_level4_base,
                                    AppResources4.ColorIds.ui_common_level4_base_color
                                )
                            )
                            val dividerParams = LinearLayout.LayoutParams(Dimens.dividerWidth, Dimens.smallSpacing)
                            dividerParams.setMargins(Dimens.dividerMargin, 0, Dimens.dividerMargin, 0)
                            container.addView(divider, 1, dividerParams)
                        } else {
                            container.addView(recordingView, lp)
                        }
                    } else {
                        container.addView(recordingView, 1, lp)
                    }
                }
                container.visibility = View.VISIBLE
            } else {
                recordingView.visibility = View.VISIBLE
            }
            if (animator == null) {
                createAnimator()
            }
            animator?.start()
            // Only a cloud recording seen by its owner may show the tip; every other case hides
            // it.
            if (isCloudRecording()) {
                if (isRecordOwner()) {
                    showTipIfNeeded()
                } else {
                    dismissTip()
                }
            } else {
                dismissTip()
            }

        } else {
            dismissTip()
            animator?.cancel()
            if (usesContainer) {
                // Inline removal example: [row, divider, a] becomes [divider, a]; two children
                // remain, so index 0, the divider, is removed, leaving [a].
                if (recordingView.parent != null) {
                    container.removeView(recordingView)
                    if (inlineMode) {
                        if (container.childCount > 1) {
                            container.removeViewAt(0)
                        }
                        if (container.childCount == 0) {
                            container.visibility = View.GONE
                        }
                    } else {
                        // Outside inline mode the container hides once fewer than two children
                        // remain after the row is removed.
                        if (container.childCount < 2) {
                            container.visibility = View.GONE
                        }
                    }
                }
            } else {
                recordingView.visibility = View.GONE
            }
        }
    }

    /**
     * In container mode this returns before clearing showTipPending.
     */
    private fun dismissTip() {
        if (usesContainer) return
        showTipPending = false
        tipPopup?.dismiss()
    }

    // host和listener都有可能设置showTipPending，这里防抖
    private fun showTipIfNeeded() {
        // No tip is ever shown in container mode.
        if (usesContainer) return
        try {
            if (!showTipPending) {
                return
            }
            // The popup is created before the owner check, so it exists even when the method then
            // returns without showing it.
            createTipPopup()
            val ownerUid = recordService?.recordState?.ownerUid
            if (StringUtils2.isEmpty(ownerUid)) {
                // 如果录制发起者不为空，才显示提示，否则不显示
                return
            }
            // The texts are refreshed on every call, including while the tip is already showing.
            tipText?.text = textProvider?.getRecordControlMessage(recordService, session)
            tipTitle?.text = textProvider?.getRecordOnText(session)
            // The hide timer is reset before the showing check, so a visible tip stays up another
            // four seconds.
            scheduleHide()
            if (tipPopup?.isShowing == true) {
                return
            }
            // 延迟100ms后展示提示
            MainThreadHandler.get().postDelayed({
                refreshTipPopup()
            }, 100L)
        } catch (t: Throwable) {
            // Any failure while preparing the tip is logged and swallowed, so callers such as
            // refreshVisibility keep running.
            DDLog.c(TAG, "[showIfNeed] error:" + t)
        }
    }

    /**
     * Under the lazy flag the popup is built here, right before show.
     */
    private fun refreshTipPopup() {
        if (alwaysShowTip) {
            tipPopup?.buildPopup()
        }
        tipPopup?.show()
    }

    private fun onHideTimeout() {
        dismissTip()
    }

    /**
     * Any view-state change hides the tip, whatever the new state is.
     */
    private fun onViewStateChanged(newState: MCSViewState) {
        dismissTip()
    }

    /**
     * Recording arms the tip and refreshes, and Stopped refreshes. A change out of Stopping to
     * anything other than Stopped shows a network timeout toast and returns, so Stopping followed
     * by Aborted shows the toast instead of the abort dialog.
     */
    override fun onStateChanged(
        oldStatus: RecordService.RecordState,
        newStatus: RecordService.RecordState
    ) {
        if (newStatus.state == RecordService.CloudRecordState.Recording) {
            showTipPending = true
            refreshVisibility()
        }
        if (newStatus.state == RecordService.CloudRecordState.Stopped) {
            refreshVisibility()
        }
        if (oldStatus.state == RecordService.CloudRecordState.Stopping &&
            newStatus.state != RecordService.CloudRecordState.Stopped
        ) {
            ConfToast.getInstance()
                .setMode(AppResources4.StringIds.conf_txt_timeout_warn_network_error)
            return
        }
        if (newStatus.state == RecordService.CloudRecordState.Aborted) {
            showAbortDialog()
        }
    }

    companion object {
        private const val TAG = "RecordingViewManager"
        /**
         * Delay in milliseconds before scheduleHide hides the tip.
         */
        private const val AUTO_HIDE_DELAY_MS = 4000L
    }
}
