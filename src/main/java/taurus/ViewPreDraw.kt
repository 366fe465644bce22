/*
 * Runs an action once, just before the view's next draw, when its layout is known (the guide
 * presenters place their tooltips against the anchor's real bounds this way).
 */
package taurus

import android.view.View
import androidx.core.view.OneShotPreDrawListener

object ViewPreDraw {
    @JvmStatic
    fun doOnPreDraw(view: View, action: Runnable): OneShotPreDrawListener {
        return OneShotPreDrawListener.add(view, action)
    }
}
