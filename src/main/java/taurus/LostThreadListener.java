/*
 * ANR monitor: told when threads are found stuck.
 */
package taurus;

public interface LostThreadListener {
    void onDetectLostThread(LostThreadResult result);
}
