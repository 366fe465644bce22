/*
 * Floating incoming-call card for a conference session. It inflates a layout chosen by call type,
 * wires the reject and audio/video accept buttons, and shows the caller text supplied by its
 * presenter. Call state is shared through TeleIncomingViewStateProxy for the session: this view
 * dispatches STATE_SHOW on creation and dispatches the accept, reject and slide-up actions. While
 * attached it also listens on the proxy, so ACTION_DISMISS closes it. onShow arms a 1.5 s fallback
 * that dismisses the card unless it reaches a window first; attaching cancels that fallback,
 * registers the listener and requests the caller details, and detaching undoes the listener and
 * the preview.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.mozisdk.conf.IConfRender
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleFloatStyle
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import kotlin.math.roundToInt
import taurus.ClickReporter.reportSpmClick

class TeleConfFloatIncomingView(
    private val context: Context,
    private val confSession: IConfSession
) : FloatViewBase(), PageInfo, WaitingListeners.ParticipantListener, ConfStateObserver.StateListener {

    /**
     * These views are looked up lazily from rootView, so they must not be read before createView
     * assigns it; each may be null if the chosen layout lacks that id.
     */
    private val avatarView: AvatarImageView? by lazy { rootView.findViewById(R.id.tele_user_avatar) }
    private val nameView: TextView? by lazy { rootView.findViewById(R.id.tele_user_name) }
    private val inviteView: TextView? by lazy   { rootView.findViewById(R.id.tele_user_invite_conf) }
    /**
     * Set only by setupPreview when a camera preview is built; while it is null, the start and
     * stop calls on attach and detach are skipped.
     */
    private var preview: StreamRenderer? = null
    override fun getStyle(): TeleFloatStyle = TeleFloatStyle.FloatIncoming
    /**
     * Page-tracking wrapper around this view, shown on attach and hidden on detach.
     */
    private val floatController: ShowHideCallback by lazy { PageTrackProxy(this) }

    /**
     * The presenter holds a reference back to this view and reports caller text through
     * onParticipantChanged.
     */
    private val presenter: WaitingListeners.ConfirmListener = TeleConfFloatIncomingPresenter(this, confSession)
    /**
     * Assigned in createView; everything that reads it, isEnabled included, requires createView to
     * have run first.
     */
    private lateinit var rootView: View
    /**
     * Kept as a single instance so that removeCallbacks on attach cancels exactly the runnable
     * posted in onShow.
     */
    private val fallbackRunnable = Runnable { fallbackToPage() }

    /**
     * Only ACTION_DISMISS is acted on; every other dispatched code is ignored, including the ones
     * this view sends itself.
     */
    override fun onStateChanged(state: Int) {
        if (state == ConfStateObserver.ACTION_DISMISS) {
            listener?.onDismiss()
        }
    }

    /**
     * A settle at position 2 is handled as the slide-up gesture. It is reported and broadcast as
     * ACTION_SLIDE_UP, which TeleFloatIncomingViewState counts as an invite timeout while the call
     * is still incoming, and the float manager is then shown.
     */
    override fun onSettled(settledPosition: Int, lastPosition: Int) {
        if (settledPosition == 2) {
            Logger6.info(TAG, "dismiss, ${confSession.localUserId}")
            reportSpmClick(getPageSpmCnt(), "slideUp")
            TeleIncomingViewStateProxy.of(confSession).dispatch(ConfStateObserver.ACTION_SLIDE_UP)
            FloatManagerHost.getInstance().show()
        }
    }

    override fun getActivity2(): Activity? {
        // Null when the lifecycle artifact is absent or has no foreground activity.
        return (Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor?)?.getForegroundTopActivity()
    }

    override fun onShow() {
        Logger6.info(TAG, "show, ${confSession.localUserId}")
        // The presenter's onReject here only posts its short-lived notification; it does not
        // decline the session.
        MainThreadHandler.get().postDelayed(fallbackRunnable, 1500) //1.5s后回退到页面
        presenter.onReject()
    }

    override fun createView(parent: ViewGroup): View {
        // With the waiting-room feature on and a join result equal to 1, the pre-conference engine
        // is initialised for this session before the layout is built.
        if (GrayFeatures.isWaitingRoomEnabled() && WaitingRoomUtils.getSessionJoinResult(confSession) == 1) {
            PreConfEngine.init(confSession, "incoming_float")
        }


        // Invited-to-conference sessions always use the talk layout; otherwise video calls,
        // conference calls and flash conferences get the conference layout and everything else
        // gets the talk layout.
        val layout = if (ConfTypeUtils.isProjection(confSession)) {
            R.layout.layout_float_incoming_talk
        } else {
            when {
                (ConfUtils2.isVideoTalk(confSession) || ConfTypeUtils.isConfCall(confSession) || FlashConfUtils.isFlashConfSession(confSession)) ->
                    R.layout.layout_float_incoming_conf
                else ->
                    R.layout.layout_float_incoming_talk
            }
        }

        rootView = LayoutInflater.from(context).inflate(layout, parent, false)

        // On tablets in multi-window or landscape, the card width becomes 52% of the longer
        // display side: a 2560x1600 display gives 2560 * 0.52 = 1331 px. This applies only when
        // inflate produced layout params, which it does when a parent is passed.
        if (DeviceUtils.isPad() && (MultiWindowDetector.isMultiWindowWithExtra(context, null) || context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            val displaySize = TeleConfHelper.getRealDisplaySize(context)
            val maxSize = Math.max(displaySize.x, displaySize.y)
            val lp: ViewGroup.LayoutParams? = rootView.layoutParams
            if (lp != null) {
                lp.width = (maxSize * 0.52).roundToInt()
            }
        }

        rootView.findViewById<View>(R.id.conf_reject_btn)?.let {
            it.setOnClickListener {
                onReject()
            }
        }

        // Both accept buttons are optional in the layout. The first defaults to audio accept, and
        // the second is only wired up and made visible in the video branch below.
        val firstActiveBtn = rootView.findViewById<TextView>(R.id.conf_accept_btn)
        val secondActiveBtn = rootView.findViewById<TextView>(R.id.conf_second_accept_btn)

        firstActiveBtn?.setOnClickListener {
            onAudioAccept()
        }

        // For video sessions the button roles follow the camera flag. With the camera closed, the
        // first button accepts with audio and the second with video; otherwise the roles swap so
        // the primary button starts video. Video conferences read a close-camera flag, while video
        // calls negate an open-camera flag.
        if (ConfUtils2.isVideoConf(confSession) || ConfUtils2.isVideoTalk(confSession)) {
            val isCloseCamera = if (ConfUtils2.isVideoConf(confSession)) {
                ConferenceFeatureFlags.isCloseCameraWhenVideoConfIncoming()
            } else {
                !ConferenceFeatureFlags.isOpenCameraWhenVideoTalkIncomingV2()
            }

            firstActiveBtn?.let {
                if (isCloseCamera) {
                    it.setText(R.string.TL_call_24)
                    it.setOnClickListener { onAudioAccept() }
                } else {
                    it.setText(R.string.XDS_meeting_filled)
                    it.setOnClickListener { onVideoAccept() }
                }
            }
            secondActiveBtn?.let {
                if (isCloseCamera) {
                    it.setText(R.string.XDS_meeting_filled)
                    it.setOnClickListener { onVideoAccept() }
                } else {
                    it.setText(R.string.TL_call_24)
                    it.setOnClickListener { onAudioAccept() }
                }
                it.visibility = View.VISIBLE
            }
        }

        // Announces the shown state to the other listeners of the session's proxy before the view
        // is returned.
        TeleIncomingViewStateProxy.of(confSession).dispatch(ConfStateObserver.STATE_SHOW)
        return rootView
    }

    override fun onViewAttachedToWindow(v: View) {
        Logger6.info(TAG, "onViewAttached, ${confSession.localUserId}")
        // Cancelling the fallback first means that a card attaching within 1.5 s of onShow stays
        // up.
        MainThreadHandler.get().removeCallbacks(fallbackRunnable)
        TeleIncomingViewStateProxy.of(confSession).addListener(this)
        floatController.show()
        // Starts the asynchronous caller lookup. Its result reaches onParticipantChanged, which is
        // also where the preview is created, so startLocalPreview below acts only if a preview
        // already exists.
        presenter.onAccept()
        preview?.startLocalPreview()
    }

    override fun onViewDetachedFromWindow(v: View) {
        Logger6.info(TAG, "onViewDetached, ${confSession.localUserId}")
        // Mirrors attach: stops listening for dismiss, hides tracking and stops any running
        // preview.
        TeleIncomingViewStateProxy.of(confSession).removeListener(this)
        floatController.hide()
        preview?.stopLocalPreview()
    }

    override fun isEnabled(): Boolean {
        // Checks attachment on the parent of rootView; the presenter uses this to drop profile
        // results that arrive late.
        return (rootView.parent as? View)?.let { ViewCompat.isAttachedToWindow(it) } ?: false
    }

    private fun setupPreview() {
        // The preview is built only on API 26+, for video calls with the preview flag on and
        // camera permission granted. The host is shown, clipped to a rounded outline, given a
        // renderer with aspect-fill for both scale types, and then overlaid with a camera mask
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (preview == null && ConfUtils2.isVideoTalk(confSession) && ConferenceFeatureFlags.isEnablePickupCallPreviewSelfV2() && PermissionUtils.hasCameraPermission(context)) {
                val parent = rootView.findViewById<ViewGroup>(R.id.conf_preview_host)
                parent?.let {
                    it.visibility = View.VISIBLE
                    it.clipToOutline = true
                    it.outlineProvider = RoundOutlineProvider(it)
                    preview = StreamRenderer.createRenderer(it.context, confSession, true)?.apply {
                        setScaleType(
                            IConfRender.ScaleType.SCALE_ASPECT_FILL,
                            IConfRender.ScaleType.SCALE_ASPECT_FILL
                        )
                    }
                    it.addView(preview?.renderView)
                    // The mask is inflated into the host after the render view is added, so it
                    // draws on top of the preview.
                    LayoutInflater.from(it.context)
                        .inflate(R.layout.fragment_tele_video_conf_create_camera_mask_item, it)
                }
            }
        }
    }

    private fun onAudioAccept() {
        Logger6.info(TAG, "audioAccept, ${confSession.localUserId}")
        // Both accept paths dispatch their action to the proxy, report the click and dismiss the
        // card; the join itself is left to whatever listens for the action.
        TeleIncomingViewStateProxy.of(confSession).dispatch(ConfStateObserver.ACTION_AUDIO_ACCEPT)
        reportSpmClick(getPageSpmCnt(), "audioAccept")
        listener?.onDismiss()
    }

    private fun onVideoAccept() {
        Logger6.info(TAG, "videoAccept, ${confSession.localUserId}")
        TeleIncomingViewStateProxy.of(confSession).dispatch(ConfStateObserver.ACTION_VIDEO_ACCEPT)
        reportSpmClick(getPageSpmCnt(), "videoAccept")
        listener?.onDismiss()
    }

    /**
     * Unlike the accept paths, reject declines the session directly with error code 1 and does not
     * dismiss the card itself.
     */
    private fun onReject() {
        Logger6.info(TAG, "reject, ${confSession.localUserId}")
        TeleIncomingViewStateProxy.of(confSession).dispatch(ConfStateObserver.ACTION_REJECT)
        reportSpmClick(getPageSpmCnt(), "rejectCall")
        confSession.reject(ErrorCode2.of(1))
    }


    override fun onParticipantChanged(user: UserInfo2, name: String?, status: String?, level: Int) {
        avatarView?.showAvatar(user.nickName, user.avatarMediaId)
        nameView?.text = name
        inviteView?.text = status

        // Level 1 emphasises the name line (17sp, level-1 colour) over the status line (14sp,
        // level-2 colour); any other level swaps the sizes and colours.
        if (level == 1) {
            nameView?.run {
                textSize = 17f
                setTextColor(StringResolver.getColor(R.color.ui_common_level1_white_text_color))
            }
            inviteView?.run {
                textSize = 14f
                setTextColor(StringResolver.getColor(R.color.ui_common_level2_white_text_color))
            }

        } else {
            nameView?.run {
                textSize = 14f
                setTextColor(StringResolver.getColor(R.color.ui_common_level2_white_text_color))
            }
            inviteView?.run {
                textSize = 17f
                setTextColor(StringResolver.getColor(R.color.ui_common_level1_white_text_color))
            }
        }
        // The preview setup runs after every participant update, but builds the preview only once.
        setupPreview()
    }

    override fun getPageName(): String = "Page_Conf_Float_Incoming"

    override fun getPageSpmCnt(): String = "a21hs.b22162149"

    /**
     * Runs only when the 1.5 s runnable from onShow was not cancelled by an attach.
     */
    private fun fallbackToPage() {
        Logger6.info(TAG, "fallback to page, ${confSession.localUserId}")
        listener?.onDismiss()
    }

    override fun getPageArgs(): Map<String, String>? = null

    companion object {
        private const val TAG = "TeleConfFloatIncomingView"
        const val MODE_AUDIO = 1
        const val MODE_VIDEO = 2
    }
}
