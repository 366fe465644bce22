/*
 * Watches the window's display features through Jetpack WindowManager and reports the first
 * folding feature to the current session's fold status manager. startTracking cancels any earlier
 * collection and launches a new one in the activity's lifecycle scope, and stopTracking cancels
 * it. Each emitted layout is handled on the main dispatcher. The result is written either as a
 * fold rectangle or as a half-folded flag, depending on whether activity embedding split is
 * enabled.
 */
package taurus

import android.graphics.Rect

import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DisplayFeatureTracker(private val activity: ComponentActivity) {
    private var layoutJob: Job? = null

    fun startTracking() {
        layoutJob?.cancel()
        layoutJob = activity.lifecycleScope.launch(Dispatchers.Main) {
            WindowInfoTracker.getOrCreate(activity)
                .windowLayoutInfo(activity).collect(layoutFlow)
        }
    }

    fun stopTracking() {
        layoutJob?.cancel()
    }

    /**
     * Created once and reused by every collection that startTracking launches.
     */
    private val layoutFlow: FlowCollector<WindowLayoutInfo> by lazy {
        object : FlowCollector<WindowLayoutInfo> {
            override suspend fun emit(value: WindowLayoutInfo) {
                handleLayoutInfoSuspend(value)
            }
        }
    }

    private suspend fun handleLayoutInfoSuspend(newLayoutInfo: WindowLayoutInfo) {
        withContext(Dispatchers.Main) {
            updateFoldingHinge(newLayoutInfo)
        }
    }

    private fun updateFoldingHinge(newLayoutInfo: WindowLayoutInfo) {
        // When the current session has no fold status manager the update is dropped, and only the
        // first FoldingFeature is considered while other features are ignored.
        val foldStatusManager = FoldStatusManager.getInstance(ConfEngine.getInstance().currentSession) ?: return
        val foldingFeature = newLayoutInfo.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
        DebugLog2.log(TAG, "newLayoutInfo = [${newLayoutInfo.displayFeatures}]")
        if (ConferenceFeatureFlags.isEnableActivityEmbeddingSplit()) {
            //设置折叠区域
            var rect: Rect? = null
            // Only a separating fold with a horizontal hinge yields bounds; every other case
            // passes null to setFoldRect.
            if (foldingFeature != null && foldingFeature.bounds != null
                && foldingFeature.isSeparating && foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL
            ) {
                rect = foldingFeature.bounds
            }
            foldStatusManager.setFoldRect(rect)
            return
        }

        // This is the same condition as in the split case, reduced to a flag: a separating
        // horizontal fold counts as half folded, while no fold or a vertical one does not.
        val isHalfFolded = foldingFeature != null && foldingFeature.isSeparating && foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL
        foldStatusManager.setHalfFolded(isHalfFolded)
    }

    companion object{
        private const val TAG = "DisplayFeatureTracker"
    }
}
