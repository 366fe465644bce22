/*
 * Holds a session's fold state and forces the page layout to Speaker while the device counts as
 * folded, releasing that forced mode otherwise. Two inputs feed it, a half-folded flag and a fold
 * rectangle, and a feature flag read once decides which of them defines folded. Both setters
 * assert the main thread and act only on a real change. They update the PageLayoutMode setting
 * before notifying listeners.
 */
package taurus

import android.graphics.Rect
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.setting.data.item.PageLayoutModeSettingPrior
import java.util.concurrent.CopyOnWriteArrayList

class FoldStatusManager : SessionExtra() {
    companion object {
        private const val TAG = "FoldStatusManager"

        @JvmStatic
        fun getInstance(session: IConfSession?): FoldStatusManager? {
            return SessionExtra.getExtra(session, FoldStatusManager::class.java) as FoldStatusManager?
        }
    }

    private var halfFolded: Boolean = false
    private var foldRect: Rect? = null
    /**
     * Read once, on first use, so a changed flag takes effect only for a new instance.
     */
    private val featureEnabled by lazy {
        ConferenceFeatureFlags.isEnableActivityEmbeddingSplit()
    }

    private fun isFoldFeatureEnabled(): Boolean {
        return featureEnabled
    }

    fun isFolded(): Boolean {
        // With the feature on, any non-null fold rectangle means folded. With it off, the
        // half-folded flag decides.
        return if (isFoldFeatureEnabled()) {
            foldRect != null
        } else {
            halfFolded
        }
    }
    fun isHalfFolded(): Boolean = halfFolded

    fun setHalfFolded(isHalfFolding: Boolean) {
        RuntimeChecks.assertMainThread()
        // Setting the same value again does nothing, so the setting and the listeners see only
        // changes.
        if (isHalfFolding != halfFolded) {
            halfFolded = isHalfFolding

            ConfLog.log(TAG, "isHalfFolding changed: value = [$isHalfFolding]")
            // Decides from isFolded, so with the feature flag on the rectangle defines folded.
            applyFoldStatus()
        }
    }

    fun getFoldRect(): Rect? = foldRect

    fun setFoldRect(rect: Rect?) {
        RuntimeChecks.assertMainThread()
        // Rect equality compares coordinates, so a new rectangle equal to the current one is
        // ignored.
        if (rect != foldRect) {
            foldRect = rect

            ConfLog.log(TAG, "isHalfFolding changed: value = [$rect]")
            // For example, with the feature off and halfFolded false, a new rectangle still
            // releases the forced mode and notifies listeners with false.
            applyFoldStatus()
        }
    }

    /**
     * Forces Speaker layout while isFolded holds and releases the forced mode otherwise, then
     * notifies listeners with the same value.
     */
    private fun applyFoldStatus() {
        val layoutModeSetting = TeleSettings.impl.getSetting(
            session, TeleSettingKey.PageLayoutMode
        ) as LayoutModeSetting
        if (isFolded()) {
            layoutModeSetting.setPriorMode(PageLayoutModeSettingPrior.Force, LayoutMode.Speaker)
        } else {
            layoutModeSetting.setPriorMode(PageLayoutModeSettingPrior.Force, null)
        }
        notifyListeners(isFolded())
    }


    private fun notifyListeners(isHalfFolding: Boolean) {
        for (listener in listeners) {
            listener.onFoldStatusChanged(isHalfFolding)
        }
    }

    /**
     * Notification iterates over a snapshot, so a listener may unregister itself during its
     * callback.
     */
    private val listeners = CopyOnWriteArrayList<FoldStatusListener>()

    fun addListener(listener: FoldStatusListener) {
        RuntimeChecks.assertMainThread()
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: FoldStatusListener) {
        RuntimeChecks.assertMainThread()
        listeners.remove(listener)
    }

    interface FoldStatusListener {
        fun onFoldStatusChanged(isFolded: Boolean)
    }
}
