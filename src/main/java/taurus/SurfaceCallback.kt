/*
 * Hears the events of an annotation layer's drawing surface
 * (SurfaceViewListenerRegistry.addCallback): created, resized, drawn.
 */
package taurus

import android.view.View

interface SurfaceCallback {

    fun onSurfaceCreated(surfaceView: View?)

    fun onSurfaceSizeChanged(surfaceView: View?, width: Int, height: Int)

    fun onSurfaceDrawn(surfaceView: View?, width: Int, height: Int)
}
