/*
 * Binds a panel to a view. PanelBinding carries the context, fragment, fragment manager, session
 * and init callback, all nullable and settable after construction.
 */
package taurus

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession

interface PanelBinder {

    class PanelBinding {
        var context: Context? = null
        var fragment: Fragment? = null
        var fragmentManager: FragmentManager? = null
        var session: IConfSession? = null
        var callback: BaseInflatedView.InitContext? = null
    }

    fun bindPanel(binding: PanelBinding, view: View)
}
