/*
 * Whether the app's web views may be inspected from desktop Chrome (chrome://inspect). Debuggable
 * builds turn it on, release builds only for white-listed users; setting it applies it to WebView.
 */
package taurus

import android.webkit.WebView

object ChromeInspectSwitch {
    var enabled: Boolean = false
        set(value) {
            field = value
            WebView.setWebContentsDebuggingEnabled(value)
        }
}
