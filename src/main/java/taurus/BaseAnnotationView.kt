/*
 * Inflates a subclass-supplied layout without attaching it to the parent. getView throws until
 * inflate has run, because rootView is lateinit.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseAnnotationView {
    protected lateinit var rootView: View

    abstract fun getLayoutId(): Int

    open fun inflate3(context: Context, parent: ViewGroup) {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(getLayoutId(), parent, false)
    }

    val view: View
        get() = rootView
}
