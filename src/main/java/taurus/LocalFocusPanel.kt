/*
 * Centered panel that has only a title fragment, created lazily and then reused, and no control
 * fragment. It allows neither fullscreen nor dismissal.
 */
package taurus

import android.view.Gravity
import androidx.fragment.app.Fragment

class LocalFocusPanel : ControlPanel {

    private val localTitleFragment: Fragment by lazy(LocalFocusTitleFactory)

    override fun getTitleFragment() = localTitleFragment

    override fun getControlFragment(): Fragment? = null

    override fun getGravity() = Gravity.CENTER

    override fun isFullScreenable() = false

    override fun isDismissible() = false
}
