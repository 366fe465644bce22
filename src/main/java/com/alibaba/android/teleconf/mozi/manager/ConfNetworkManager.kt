/*
 * Tracks whether the conference can reach the network, using three sources: callbacks labelled
 * Source.System, LWP connect and disconnect callbacks, and the heartbeat-style
 * onConnected/onDisconnected callbacks labelled Source.SignalHeartbeat. Each source keeps its own
 * last value, so repeated reports of the same state are dropped. Real changes go through
 * postStateChange on the main thread, which records the latest (available, source) pair and
 * notifies state listeners. An unavailable report arms a one-minute check and an available report
 * cancels it. If the heartbeat is still down when the check runs, the manager marks itself
 * disconnected for good, notifies disconnect listeners and brings the conference page back to the
 * front.
 */
package com.alibaba.android.teleconf.mozi.manager

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.lifecycle.LifecycleMonitor
import org.webrtc.mozi.McsEvent
import taurus.AppContextHolder
import taurus.FloatManagerHost
import taurus.LwpStatusDispatcher
import taurus.Logger6
import taurus.MainHandler2
import taurus.McsClient
import taurus.RemoteParticipant
import taurus.SessionExtra
import taurus.SubscribedStream2
import taurus.ThreadDispatcher
import taurus.VideoConfNavigator

/**
 * Conf网络管理类
 */
class ConfNetworkManager : SessionExtra(), LwpStatusDispatcher.LwpListener,
    McsClient.McsClientListener {
    companion object {
        const val TAG = "ConfNetworkManager"

        /**
         * 1 × 60 × 1000 = 60000 ms, the grace period between the first unavailable report and the
         * disconnect check.
         */
        const val DISCONNECT_DELAY_MS = 1 * 60 * 1000L

        /** The session's manager; null without a session (or when it cannot be created). */
        @JvmStatic
        fun getInstance(session: IConfSession?): ConfNetworkManager? {
            return getExtra(session, ConfNetworkManager::class.java)
        }
    }

    /**
     * 网络状态来源
     */
    enum class Source {
        /**
         * Android系统网络状态
         */
        System,
        /**
         * LWP链接状态
         */
        Lwp,
        /**
         * Mozi信令服务器心跳
         */
        SignalHeartbeat
    }

    interface NetworkStateListener {
        fun onStateChanged(available: Boolean, source: Source)
    }


    interface DisconnectListener {
        fun onDisconnected()
    }

    private val stateListeners = mutableListOf<NetworkStateListener>()
    private val disconnectListeners = mutableListOf<DisconnectListener>()

    /**
     * Holds the value of the last applied change from any source; null until the first one, and
     * isNetworkAvailable treats null as available.
     */
    private var networkAvailable: Boolean? = null
    private var source: Source? = null
    /**
     * The per-source states start as null, so the first callback of either value always passes the
     * != check and is posted.
     */
    private var systemNetworkState: Boolean? = null
    private var lwpConnected: Boolean? = null
    private var signalHeartbeatAlive: Boolean? = null
    /**
     * Non-null while a check is queued on the main handler; it keeps a second task from being
     * posted.
     */
    private var pendingDisconnectTask: Runnable? = null
    /**
     * Set only by the disconnect task and never reset; once true, postStateChange and
     * scheduleDisconnectCheck do nothing.
     */
    private var disconnectHandled = false
    /**
     * Registers with the LWP dispatcher and the session's network monitor; onEnded must undo both.
     */
    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)
        LwpStatusDispatcher.getInstance().addListener(this)
        session.networkMonitor?.addListener(this)
    }

    override fun onEnded() {
        super.onEnded()
        LwpStatusDispatcher.getInstance().removeListener(this)
        session.networkMonitor?.removeListener(this)
        // Drops a queued check so the task cannot fire after the conference has ended.
        cancelDisconnectCheck()
    }

    fun addStateListener(listener: NetworkStateListener) {
        if(stateListeners.contains(listener)) return
        stateListeners.add(listener)
    }

    fun removeStateListener(listener: NetworkStateListener) {
        stateListeners.remove(listener)
    }

    fun addDisconnectListener(listener: DisconnectListener) {
        if(disconnectListeners.contains(listener)) return
        disconnectListeners.add(listener)
    }

    fun removeDisconnectListener(listener: DisconnectListener) {
        disconnectListeners.remove(listener)
    }

    /**
     * 当前网络是否可用
     */
    fun isNetworkAvailable(): Boolean {
        // Returns false only after an unavailable report has been applied; true for both null and
        // true.
        return networkAvailable != false
    }

    val isDisconnected: Boolean get() = disconnectHandled

    override fun onNetworkAvailable() {
        Logger6.info(TAG, "onNetworkAvailable")
        // Example: two onNetworkFail calls in a row; the first stores false and posts, the second
        // sees false already stored and returns.
        if(systemNetworkState != true) {
            systemNetworkState = true
            postStateChange(true, Source.System)
        }
    }

    override fun onNetworkFail() {
        Logger6.info(TAG, "onNetworkFail")
        if(systemNetworkState != false) {
            systemNetworkState = false
            postStateChange(false, Source.System)
        }
    }

    override fun onLwpConnect() {
        Logger6.info(TAG, "onLwpConnect")
        if (lwpConnected != true) {
            lwpConnected = true
            postStateChange(true, Source.Lwp)
        }
    }

    override fun onLwpDisConnect() {
        Logger6.info(TAG, "onLwpDisConnect")
        if (lwpConnected != false) {
            lwpConnected = false
            postStateChange(false, Source.Lwp)
        }
    }

    override fun onConnected() {
        Logger6.info(TAG, "onSignalHeartbeatAlive")
        if (signalHeartbeatAlive != true) {
            signalHeartbeatAlive = true
            postStateChange(true, Source.SignalHeartbeat)
        }
    }

    override fun onDisconnected() {
        Logger6.info(TAG, "onSignalHeartbeatTimeout")
        if(signalHeartbeatAlive != false) {
            signalHeartbeatAlive = false
            postStateChange(false, Source.SignalHeartbeat)
        }
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onEvent(event: McsEvent?) {
    }

    override fun onStreamGroupAdded(participant: RemoteParticipant?) {
    }

    override fun onRemoteStreamAdded(stream: SubscribedStream2?) {
    }

    override fun onStreamGroupRemoved(participant: RemoteParticipant?) {
    }

    override fun onRemoteStreamRemoved(stream: SubscribedStream2?) {
    }



    /**
     * The overall state is the latest report from any source, not a combination: Lwp false
     * followed by System true makes networkAvailable true and cancels the check, even though LWP
     * is still down. A repeat with the same value from a different source still notifies
     * listeners, because the source differs.
     */
    private fun postStateChange(available: Boolean, source: Source) {
        if(disconnectHandled) return
        ThreadDispatcher.runOnMainThread {
            if (this.networkAvailable != available || this.source != source) {
                this.networkAvailable = available
                this.source = source
                if(available) {
                    cancelDisconnectCheck()
                }else {
                    scheduleDisconnectCheck()
                }

                stateListeners.forEach { it.onStateChanged(available, source) }
            }
        }
    }

    /**
     * Only one task is queued at a time, so later unavailable reports do not restart the timer;
     * the minute counts from the first one.
     */
    private fun scheduleDisconnectCheck() {
        if(disconnectHandled) return
        if(pendingDisconnectTask == null) {
            val runnable = createDisconnectTask()
            pendingDisconnectTask = runnable
            MainHandler2.getHandler().postDelayed(runnable, DISCONNECT_DELAY_MS)
        }
    }

    private fun cancelDisconnectCheck() {
        pendingDisconnectTask?.let {
            MainHandler2.getHandler().removeCallbacks(it)
            pendingDisconnectTask = null
        }
    }

    /**
     * The task looks only at the heartbeat state, not at the source that armed it: if only System
     * or LWP went down, or the heartbeat never reported (null), it just clears the pending
     * reference.
     */
    private fun createDisconnectTask(): Runnable {
        return Runnable {
            Logger6.info(TAG, "handleConfDisconnectedRunnable executed signalHeartbeatConnected=$signalHeartbeatAlive")
            if (signalHeartbeatAlive == false) {
                disconnectHandled = true
                postDisconnectNotification()
                reopenConfPage()
            }
            pendingDisconnectTask = null
        }
    }

    private fun postDisconnectNotification() {
        ThreadDispatcher.runOnMainThread {
            disconnectListeners.forEach { it.onDisconnected() }
        }
    }

    /**
     * Resumes the active conference when a floating window is showing or the top activity is not
     * the conference activity; it uses the application context when there is no foreground
     * activity.
     */
    private fun reopenConfPage() {
        val lifecycleMonitor = Doraemon.getArtifact("LIFECYCLE") as LifecycleMonitor
        val currentTopActivity = lifecycleMonitor.foregroundTopActivity
        if (FloatManagerHost.getInstance().isShowing() || currentTopActivity !is TeleVideoConfActivity) {
            VideoConfNavigator.getInstance().resumeActiveConf(currentTopActivity ?: AppContextHolder.getInstance().context)
        }
    }
}
