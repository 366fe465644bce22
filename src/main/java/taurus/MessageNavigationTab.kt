/*
 * Registers the message tab of the navigation bar. The tab supplies MessageFragment and reads its
 * title, icon and fixed position from a CardPayload built over this tab, falling back to resource
 * defaults when the payload does not provide them.
 */
package taurus

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.fragment.MessageFragment

@RegisterPlugin("taurus_navigation_tab_im")
abstract class MessageNavigationTab : NavigationBarBase() {

    /**
     * Shared by getName, getIcon and isFixed for every payload lookup.
     */
    private val navConfig = CardPayload(this)

    override fun getFragment(): Fragment {
        return MessageFragment()
    }

    override fun getName(): String {
        // A title entry in the payload overrides the localized message string.
        return navConfig.getStringPayloadOrDefault(
            "title",
            AppContext2.getApplication().getString(ResourceIds7.string.message)
        )
    }

    override fun getIcon(): Drawable {
        val defaultDrawable = AppContext2.getApplication().getDrawable(ResourceIds7.drawable.ic_message)
        return navConfig.getDrawablePayloadOrDefault(AppContext2.getApplication(),
            "icon",
            defaultDrawable ?: ColorDrawable(0)
        )
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun isFixed(): Boolean {
        val list = navConfig.getListPayload(navLocKey)
        // An empty navLoc list makes the tab fixed; otherwise it is fixed only when the list
        // contains defaultNav, so [defaultNav, other] gives true and [other] gives false.
        return if (list.isEmpty()) true else list.contains(defaultNavKey)
    }

    companion object {
        private const val navLocKey = "navLoc"
        private const val defaultNavKey = "defaultNav"
    }
}
