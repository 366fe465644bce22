/*
 * Floating-window control strip for an audio conference. It shows a per-second call duration while
 * the bound session is running, and otherwise shows call buttons that match an incoming or
 * outgoing call. bindSession stores the session and draws the first state. show registers this
 * view for state changes and starts the timer; hide undoes both, so the two calls must be paired.
 * Every state change goes back through refreshView. Button taps arrive from the
 * FloatCallOperateLayout listener and go to handleOperate.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview.operate

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfPreset
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.doraemon.androidutils.HandlerUtils
import taurus.AppResources4
import taurus.AudioDeviceManager
import taurus.Callback3
import taurus.CallResult
import taurus.ConfPresetHolder
import taurus.ConfUtils2
import taurus.ConfUtils3
import taurus.ErrorCode2
import taurus.OperateLayout
import taurus.StringUtils3

class AudioTalkFloatOperateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): LinearLayout(context, attrs), IConfSession.StateListener, OperateLayout {
    private var session: IConfSession? = null
    // Views are looked up lazily, after the layout has been inflated
    private val callOperateLayout: FloatCallOperateLayout? by lazy { findViewById<FloatCallOperateLayout>(AppResources4.ViewIds.call_operate_layout) }
    private val durationView: TextView? by lazy { findViewById<TextView>(AppResources4.ViewIds.duration_text) }
    private val handler: Handler = HandlerUtils.getMainLooperHandler()
    /**
     * The tick writes the formatted duration, then reposts itself DELAY_MS later. One chain keeps
     * updating once a second until removeCallbacks cancels it in resetDurationTimer or hide.
     */
    private val refreshRunnable = object: Runnable {
        override fun run() {
            durationView?.text = ConfUtils3.getConfDurationText(session)
            handler.postDelayed(this, DELAY_MS)
        }
    }

    init {
        // The layout is inflated into this view before any lazy lookup runs, because the
        // callOperateLayout and durationView delegates search the inflated children.
        LayoutInflater.from(context).inflate(AppResources4.LayoutIds.layout_audio_talk_float_operate, this);
        val operateLayout = callOperateLayout
        if (operateLayout != null) {
            operateLayout.setOnOperateListener(object: FloatCallOperateLayout.OperateListener {
                override fun onOperate(type: FloatCallOperateLayout.CallType?) {
                    handleOperate(type)
                }
            })
        }
    }

    private fun handleOperate(type: FloatCallOperateLayout.CallType?) {
        // A Call tap goes to endCall and an IncomingCall tap goes to acceptCall. A null or any
        // other type is ignored.
        when (type) {
            FloatCallOperateLayout.CallType.Call -> {
                endCall()
            }
            FloatCallOperateLayout.CallType.IncomingCall -> {
                acceptCall()
            }
            else -> {}
        }
    }

    private fun endCall() {
        // With no bound session this does nothing.
        val session = this@AudioTalkFloatOperateLayout.session ?: return

        // An invitation still in the Incoming state is rejected. In any other state the action
        // depends on whether the local participant is host.
        if (session.getState() == IConfSession.ConfState.Incoming) {
            session.reject(ErrorCode2.of(1))
        }
        else {
            if (session.getSelf().isHost()) {
                session.hangUp()
            }
            else {
                session.startCall()
            }
        }
    }

    private fun acceptCall() {
        val session = this@AudioTalkFloatOperateLayout.session ?: return
        // The preset reuses the current audio device type and keeps the camera off, so accepting
        // joins with audio only.
        val presetRequest = ConfPresetHolder().also {
            it.setPreset(ConfPreset().also {
                it.audioType = AudioDeviceManager.getInstance().getAudioType()
                it.setCameraOpen(false)
            })
        }

        session.requestMemberList(presetRequest, object: Callback3<Any?> {
            override fun onSuccess3(result: Any?) {
                DDLog.d(TAG, "join conf onSuccess: ")
                // Refreshing on success lets the strip switch from buttons to the duration once
                // the session reports Running.
                refreshView()
            }

            override fun onFailure(failure: CallResult) {
                DDLog.b(TAG, StringUtils3.concat("user accept failed: ", CallResult.toText(failure)))
            }
        })
    }

    private fun setCallType(callType: FloatCallOperateLayout.CallType) {
        callOperateLayout?.setCallType(callType)
    }

    override fun bindSession(confSession: IConfSession) {
        session = confSession
        refreshView()
    }

    private fun refreshView() {
        val session = this.session ?: return
        // In Running the duration is shown and the timer restarts. In any other state the buttons
        // are shown.
        if (session.getState() == IConfSession.ConfState.Running) {
            resetDurationTimer()
            
            callOperateLayout?.visibility = View.GONE
            durationView?.visibility = View.VISIBLE
        }
        else {
            callOperateLayout?.visibility = View.VISIBLE
            durationView?.visibility = View.GONE
        }

        // The button type is set only for Incoming and Calling. Other states that are not Running
        // keep whatever type was set last.
        if (session.getState() == IConfSession.ConfState.Incoming) {
            setCallType(FloatCallOperateLayout.CallType.IncomingCall)
        }
        else if (session.getState() == IConfSession.ConfState.Calling) {
            setCallType(FloatCallOperateLayout.CallType.Call)
        }
    }

    private fun resetDurationTimer() {
        // Removing the pending tick first keeps at most one chain. Without it, each refresh in
        // Running would add a second chain and update twice a second.
        handler.removeCallbacks(refreshRunnable)
        // The tick starts only in Running, so in other states the timer stays stopped after the
        // removal.
        if (session?.getState() == IConfSession.ConfState.Running) refreshRunnable.run()
    }

    override fun isExpanded(): Boolean = true

    override fun setVisibleListener(visibleListener: OperateLayout.VisibleListener) {
        // This method is intentionally empty.
    }

    override fun onStateChange(oldState: IConfSession.ConfState, newState: IConfSession.ConfState) {
        // Both states are ignored; the view is redrawn from the session's current state.
        refreshView()
    }

    override fun show() {
        // Calls made before bindSession have no session, so no listener is added then.
        session?.addStateListener(this)
        resetDurationTimer()
    }

    override fun hide() {
        session?.removeStateListener(this)
        handler.removeCallbacks(refreshRunnable)
    }

    companion object {
        private const val TAG = "AudioTalkFloatOperateLayout"
        /**
         * Interval between duration updates, in milliseconds.
         */
        private const val DELAY_MS: Long = 1000
    }
}
