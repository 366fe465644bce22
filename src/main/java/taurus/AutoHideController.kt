/*
 * Switches the conference view to fullscreen after a period without activity, which hides the
 * controls. register attaches the controller to the auto-hide setting, the view state, the
 * collaborative manager and the root view's touches, then starts the countdown. unregister cancels
 * the countdown and detaches in reverse order. Every event goes through scheduleAutoHide, which
 * drops any pending timer and posts a new one only while hiding is still allowed. When the timer
 * fires, it calls toggleFullScreen with true.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

class AutoHideController(
        private val rootView: View,
        confSession: IConfSession,
        private val toggleFullScreen: (Boolean) -> Void?
) : MCSViewState.ViewTypeListener, ICollaborativeManager.CollaborativeListener, SettingChangeListener, StateListener3 {

    companion object {
        private const val AUTO_HIDE_DEFAULT_SECONDS = 4.5f

        private fun toggleFullScreenOn(controller: AutoHideController) {
            controller.toggleFullScreen.invoke(true)
        }
    }

    /**
     * The non-null assertions make construction throw if either lookup returns null for this
     * session.
     */
    private val viewState = MCSViewState.getInstance(confSession)!!
    private val collaborativeManager = CollaborativeController.forSession(confSession)!!
    private val autoHideSetting = TeleSettings.getSetting(confSession, TeleSettingKey.AutoHideConfControl) as AutoHideControlSetting
    private val autoHideDurationSeconds: Float
    /**
     * A single instance is kept so that removeCallbacks can find and drop the exact runnable that
     * was posted.
     */
    private val autoHideRunnable = Runnable { toggleFullScreenOn(this) }

    init {
        val cfgText = ConferenceFeatureFlags.getTimeToAutoHideBarIos("4.5")
        // A flag value of "3" gives 3 seconds, and a value that does not parse falls back to 4.5
        // seconds.
        autoHideDurationSeconds = cfgText.toFloatOrNull() ?: AUTO_HIDE_DEFAULT_SECONDS
    }

    fun register() {
        autoHideSetting.addListener(this)
        viewState.addTypeListener(this)
        collaborativeManager.addListener(this)
        (rootView as TouchInterceptable).onTouchListener = this
        scheduleAutoHide()
    }

    fun unregister() {
        // Cancelling first stops a pending timer from turning on fullscreen after the listeners
        // are detached.
        cancelAutoHide()
        (rootView as TouchInterceptable).onTouchListener = null
        collaborativeManager.removeListener(this)
        viewState.removeTypeListener(this)
        autoHideSetting.removeListener(this)
    }

    private fun scheduleAutoHide() {
        cancelAutoHide()
        // A timer is posted only when the setting is on, the view is not already fullscreen, no
        // touch is in progress and there is no collaborative session. Otherwise the cancel above
        // leaves no timer pending, and each event restarts the full countdown.
        if (autoHideSetting.getPersistedValue() && !viewState.isFullscreen && !(rootView as TouchInterceptable).touching
                && collaborativeManager.getSessionInfo() == null
        ) {
            // A duration of 4.5 seconds becomes a 4500 ms delay.
            MainThreadHandler.getHandler().postDelayed(autoHideRunnable, (autoHideDurationSeconds * 1000f).toLong())
        }
    }

    private fun cancelAutoHide() {
        MainThreadHandler.getHandler().removeCallbacks(autoHideRunnable)
    }

    override fun onStateChanged(isFrontCamera: Boolean) {
        scheduleAutoHide()
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        scheduleAutoHide()
    }

    override fun onSessionInfoChanged(oldInfo: CollaborativeSessionInfo?, newInfo: CollaborativeSessionInfo?) {
        if (newInfo != null) {
            // A new collaborative session brings the controls back into view before the reschedule
            // below.
            toggleFullScreen.invoke(false)
        }
        scheduleAutoHide()
    }

    override fun onTypeChanged(t: MCSViewState.Type, expect: Boolean, actual: Boolean) {
        // Only fullscreen changes restart the countdown here, and other view types are ignored.
        if (t == MCSViewState.Type.Fullscreen) {
            scheduleAutoHide()
        }
    }
}
