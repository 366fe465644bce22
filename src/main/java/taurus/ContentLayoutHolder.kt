/*
 * Passes layoutParams reads and writes straight to the wrapped content layout, reading null when
 * there is none. Adding and removing views do nothing.
 */
package taurus

import android.view.View
import android.view.ViewGroup

class ContentLayoutHolder(private val contentLayout: ViewGroup?) : LayoutContainer {
    override fun getLayoutParams(): ViewGroup.LayoutParams? = contentLayout?.layoutParams

    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        contentLayout?.layoutParams = layoutParams
    }

    override fun addView(view: View?) {
    }

    override fun removeView(view: View?) {
    }

}
