/*
 * Shared spacing of the meeting page's small views, in pixels of the current display.
 */
package taurus

import android.content.res.Resources

object UiDimens {

    /** The gap between neighbouring items of a horizontal row: 8dp. */
    val horizontalSpacing: Int
        get() = (8 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
