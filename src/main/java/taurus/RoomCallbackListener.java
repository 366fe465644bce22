/*
 * Single-method callback that hands a ConfModeOption to the listener.
 */
package taurus;

public interface RoomCallbackListener {

    void onCallback(ConfModeOption model);
}
