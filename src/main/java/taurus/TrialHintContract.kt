/*
 * Declares the Listener view type that TrialHintPresenter is bound to: the subtitle pages that
 * host the presenter, which it asks for their activity and liveness. A page that shows the
 * presenter's loading state or the subtitle status and messages overrides those calls.
 */
package taurus

import android.app.Activity

interface TrialHintContract {
    interface Listener : BaseView {
        fun getHostActivity(): Activity?

        fun isViewAlive(): Boolean

        fun onSubtitleStatusChanged(status: Int) {
        }

        fun onSubtitleMessage(message: String?) {
        }

        fun showLoadingDialog() {
        }

        fun dismissLoadingDialog() {
        }
    }
}
