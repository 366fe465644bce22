/*
 * The view operations the padding controllers need from their document container: reading and
 * writing its layout params and adding or removing children.
 */
package taurus

import android.view.View
import android.view.ViewGroup

interface LayoutContainer {
    fun getLayoutParams(): ViewGroup.LayoutParams?
    fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?)
    fun addView(childView: View?)
    fun removeView(childView: View?)
}
