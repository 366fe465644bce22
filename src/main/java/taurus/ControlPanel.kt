/*
 * Describes a panel's title and control fragments, its gravity, and its fullscreen and dismiss
 * behavior.
 */
package taurus

import androidx.fragment.app.Fragment

interface ControlPanel {

    fun getTitleFragment(): Fragment?

    fun getControlFragment(): Fragment?


    fun getGravity(): Int


    fun isFullScreenable(): Boolean


    fun isDismissible(): Boolean
}
