/*
 * Defines a navigation tab plugin that is always hidden and shows an empty Fragment. Its title,
 * icon and fixed flag come from a CardPayload bound to the tab, with a bundled string and drawable
 * as fallbacks.
 */
package taurus

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.fragment.app.Fragment

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("taurus_navigation_tab_ding")
abstract class DingNavigationTab : NavigationBarBase() {

    private val navStore = CardPayload(this)

    companion object {
        private const val NAV_LOCATION_KEY = "navLoc"
        private const val DEFAULT_NAV_VALUE = "defaultNav"
    }

    override fun getFragment() = Fragment()

    override fun getName(): String {
        val defaultTitle = DinggovAppContext.getApplication().getString(R.string.ding)
        return navStore.getStringPayloadOrDefault("title", defaultTitle)
    }

    /**
     * If the bundled drawable cannot be loaded, a transparent ColorDrawable becomes the fallback,
     * so the method never returns null.
     */
    override fun getIcon(): Drawable {
        val drawable = DinggovAppContext.getApplication().getDrawable(R.drawable.ic_taurus_ding_tab)
            ?: ColorDrawable(Color.TRANSPARENT)
        return navStore.getDrawablePayloadOrDefault(
            DinggovAppContext.getApplication(),
            "icon",
            drawable
        )
    }

    /**
     * The tab is fixed only when the navLoc list contains "defaultNav"; an empty or absent list
     * gives false.
     */
    override fun isFixed(): Boolean {
        val navLoc = navStore.getListPayload(NAV_LOCATION_KEY)
        return if (navLoc.isEmpty()) false else navLoc.contains(DEFAULT_NAV_VALUE)
    }

    override fun isVisible(): Boolean = false
}
