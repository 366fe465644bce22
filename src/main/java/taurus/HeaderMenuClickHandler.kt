/*
 * Handles a header menu click by opening UrlRouter2 marked as coming from a custom button. The
 * clicked item is not used.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem

class HeaderMenuClickHandler : HeaderMenuItem.OnMenuClickListener {
    override fun onMenuClick(context: Context, menuItem: HeaderMenuItem) {

        UrlRouter2.open(context, isFromCustomButton = true)
    }
}
