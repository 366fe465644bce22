/*
 * Panel for a running conference. The title and control fragments are created on first request and
 * the same instances are returned afterwards. It uses start gravity and allows both fullscreen and
 * dismissal.
 */
package taurus

import android.view.Gravity
import androidx.fragment.app.Fragment

class RunningControlPanel : ControlPanel {

    @get:JvmName("lazyTitleFragment")
    private val titleFragment: Fragment by lazy(RunningTitleFragmentFactory)
    @get:JvmName("lazyControlFragment")
    private val controlFragment: Fragment by lazy(RunningControlFragmentFactory)

    override fun getTitleFragment() = titleFragment

    override fun getControlFragment() = controlFragment

    override fun getGravity() = Gravity.START

    override fun isFullScreenable() = true

    override fun isDismissible() = true

}
