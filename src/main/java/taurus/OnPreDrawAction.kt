/*
 * Pre-draw callback that shows the guide and stores it in the presenter only if it appeared.
 */
package taurus

import android.view.View

class OnPreDrawAction(private val view: View, private val guide: GuideController, private val presenter: AutoMuteGuidePresenter) : Runnable {
    override fun run() {
        if (guide.showIfNeeded()) {
            presenter.guide = guide
        }
    }
}
