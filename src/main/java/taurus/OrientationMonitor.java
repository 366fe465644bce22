/*
 * Contract for a rotation watcher: it is started, told each new rotation, then stopped.
 */
package taurus;

public interface OrientationMonitor {

    void start();

    void onRotationChange(int currentRotation);

    void stop();
}
