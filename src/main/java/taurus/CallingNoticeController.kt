/*
 * Coordinates a recording notice panel and a calling notice panel according to the fullscreen flag
 * of the session's MCSViewState. The attach methods inflate each view into its container and set
 * its starting visibility. onResume registers this object as a state listener and resumes the
 * panels that the current state shows. onStateChange then toggles visibility and resume or pause
 * on each change, and onPause unregisters and pauses both. On large screens the calling panel
 * stays shown outside fullscreen, while the recording panel appears only in fullscreen.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.confnotice.CallingNoticeView
import com.alibaba.android.teleconf.mozi.manager.MCSViewState

/**
 * 统一协调录制提示面板和多人通话按钮面板
 */
internal class CallingNoticeController : MCSViewState.StateListener {
    private val recordViewLazy by lazy {
        LiveRecordNoticeView()
    }

    private var callingContainer: ViewGroup? = null
    private var normalContainer: ViewGroup? = null

    private var noticeView: CallingNoticeView? = null
    private var session: IConfSession? = null

    /**
     * Evaluated once per controller and then reused for every visibility decision.
     */
    private val expandEnabledLazy by lazy {
        DeviceUtils.isLargeScreen()
    }

    fun bindSession(initContext: BaseInflatedView.InitContext) {
        session = initContext.confSession
    }

    fun attachNormalNotice(initContext: BaseInflatedView.InitContext, containerLayout: ViewGroup) {
        // Keeps a session already set by bindSession or by the other attach method.
        if (session == null) {
            session = initContext.confSession
        }

        recordViewLazy.inflate(initContext)
        containerLayout.addView(recordViewLazy.getItemView())

        this.normalContainer = containerLayout
        // The normal container is shown only while the session is fullscreen.
        this.normalContainer?.visibility = if (MCSViewState.getInstance(session)?.isFullscreen == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun attachCallingNotice(initContext: BaseInflatedView.InitContext, containerLayout: ViewGroup) {
        if (session == null) {
            session = initContext.confSession
        }

        // Large screens get the EXPAND layout. It is shown at once, as is any layout when the
        // session is already fullscreen.
        noticeView = CallingNoticeView.create(if (expandEnabledLazy) {
            CallingNoticeView.OnCallingShowType.EXPAND
        } else {
            CallingNoticeView.OnCallingShowType.NORMAL
        })
        noticeView?.run {
            inflate(initContext)
            containerLayout.addView(getItemView())
        }

        this.callingContainer = containerLayout
        this.callingContainer?.visibility = if (expandEnabledLazy || MCSViewState.getInstance(session)?.isFullscreen == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }


    fun onResume(attachEvent: AttachEvent? = null) {
        val viewState = MCSViewState.getInstance(session)
        // This registration is paired with the removal in onPause.
        viewState?.addStateListener(this)

        val fullscreen = viewState?.isFullscreen == true
        if (fullscreen) {
            recordViewLazy.onResume(attachEvent)
        }

        if (expandEnabledLazy || fullscreen) {
            noticeView?.onResume(attachEvent)
        }
    }

    fun onPause(marker: ViewStateMarker? = null) {
        val viewState = MCSViewState.getInstance(session)
        viewState?.removeStateListener(this)

        // Both panels are paused even if they were not resumed for the current state.
        recordViewLazy.onPause(marker)
        noticeView?.onPause(marker)
    }

    fun reset() {
        recordViewLazy.reset()
    }

    override fun onStateChange(viewState: MCSViewState) {
        if (viewState.isFullscreen) {
            normalContainer?.visibility = View.VISIBLE

            recordViewLazy.onResume(null)

            callingContainer?.visibility = View.VISIBLE
            noticeView?.onResume(null)
        } else {
            normalContainer?.visibility = View.GONE

            recordViewLazy.onPause(null)

            // On large screens the calling panel keeps running and stays visible when leaving
            // fullscreen.
            if (!expandEnabledLazy) {
                callingContainer?.visibility = View.GONE
                noticeView?.onPause(null)
            }
        }
    }
}
