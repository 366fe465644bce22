/*
 * Callback told whether control is active and which stream id it uses; the id is null when no
 * usable stream exists.
 */
package taurus;

public interface ControlChangeListener {
    void onControlChanged(boolean isStart, String conftrolStreamId);
}
