/*
 * Notified when the render surface is created and when it is destroyed.
 */
package taurus;

public interface SurfaceStateListener {

    void onSurfaceCreated();

    void onSurfaceDestroyed();
}
