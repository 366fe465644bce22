/*
 * The annotation layer the annotation (mzwa) module creates for a meeting screen
 * (MzwaInterface.createMzwaView, through MzwaUtils): its view, shown or hidden, the touch listener
 * and pass-through of its drawing surface, and the callbacks that hear of that surface's events.
 */
package taurus

import android.view.View

interface SurfaceViewListenerRegistry {

    fun setVisible(visible: Boolean)

    fun getView(): View

    fun setTouchListener(listener: View.OnTouchListener?)

    fun setPassThrough(intercept: Boolean)

    fun addCallback(listener: SurfaceCallback)

    fun removeCallback(listener: SurfaceCallback)
}
