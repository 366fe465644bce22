/*
 * Adapts an MzwaView to the SurfaceViewListenerRegistry interface. Visibility and the root view
 * come from the MzwaView itself, while touch handling and pass-through go to its attached surface
 * view. The adapter registers itself as that surface's listener and fans each surface event out to
 * every SurfaceCallback added here.
 */
package taurus

import android.view.View
import com.dingtalk.mzwa.api.MzwaSurfaceView
import com.dingtalk.mzwa.api.MzwaView
import java.util.concurrent.CopyOnWriteArrayList

internal class MzwaViewAdapter(
    private val mzwaView: MzwaView
) : MzwaSurfaceView.SurfaceListener, SurfaceViewListenerRegistry {

    private val surfaceView: MzwaSurfaceView = mzwaView.attachRtcWbView

    /**
     * Copy-on-write lets callbacks be added or removed while an event is being dispatched; each
     * loop iterates over a snapshot taken when it starts.
     */
    private val callbacks = CopyOnWriteArrayList<SurfaceCallback>()

    override fun setVisible(visible: Boolean) {
        mzwaView.setVisible(visible)
    }

    /**
     * The cast throws ClassCastException if the MzwaView instance is not an Android View.
     */
    override fun getView(): View = mzwaView as View

    override fun setTouchListener(listener: View.OnTouchListener?) {
        surfaceView.setOnTouchListener(listener)
    }

    override fun setPassThrough(intercept: Boolean) {
        surfaceView.setPassThrough(intercept)
    }

    override fun addCallback(listener: SurfaceCallback) {
        // addIfAbsent keeps duplicates out, so a callback added twice is still invoked once per
        // event.
        callbacks.addIfAbsent(listener)
        surfaceView.addSurfaceListener(this)
    }

    override fun removeCallback(listener: SurfaceCallback) {
        callbacks.remove(listener)
        if (callbacks.isEmpty()) {
            surfaceView.removeSurfaceListener(this)
        }
    }

    override fun onSurfaceSizeChanged(surfaceView: View?, width: Int, height: Int) {
        for (listener in callbacks) {
            listener.onSurfaceSizeChanged(surfaceView, width, height)
        }
    }

    override fun onSurfaceDrawn(surfaceView: View?, width: Int, height: Int) {
        for (listener in callbacks) {
            listener.onSurfaceDrawn(surfaceView, width, height)
        }
    }

    override fun onSurfaceCreated(surfaceView: View?) {
        for (listener in callbacks) {
            listener.onSurfaceCreated(surfaceView)
        }
    }
}
