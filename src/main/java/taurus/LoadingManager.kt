/*
 * Holds the app's full-screen loading page (TaurusLoadingActivity). hideLoading closes it when it is
 * the page in front (ActivityTracker knows the pages alive); the page itself asks for that on Back.
 */
package taurus

import com.alibaba.taurus.uikit.loading.TaurusLoadingActivity

class LoadingManager private constructor() {

    fun hideLoading() {
        val top = ActivityTracker.getTopActivity()
        if (top is TaurusLoadingActivity) {
            top.finish()
        }
    }

    companion object {
        @JvmStatic
        val instance: LoadingManager by lazy { LoadingManager() }
    }
}
