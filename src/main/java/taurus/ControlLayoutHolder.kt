/*
 * Holds a root layout and two containers for subclasses to use. bindLayouts must run before these
 * are read, since they stay null until then, and passing null clears them.
 */
package taurus

import android.widget.FrameLayout
import android.widget.RelativeLayout

abstract class ControlLayoutHolder : AttachLifecycle, ConfigurationListener {

    protected var rootLayout: RelativeLayout? = null
    protected var upperContainer: FrameLayout? = null
    protected var lowerContainer: FrameLayout? = null


    fun bindLayouts(rootLayout: RelativeLayout?, upperContainer: FrameLayout?, lowerContainer: FrameLayout?) {
        this.rootLayout = rootLayout
        this.upperContainer = upperContainer
        this.lowerContainer = lowerContainer
    }
}
