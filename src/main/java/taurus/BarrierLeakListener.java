/*
 * ANR monitor: told whether a sync barrier was left on the main looper.
 */
package taurus;

public interface BarrierLeakListener {
    void onDetectBarrierLeak(boolean barrierLeakDetected);
}
