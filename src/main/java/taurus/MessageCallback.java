/*
 * Told whether one message written to a Bluetooth socket session was sent.
 */
package taurus;

public interface MessageCallback {
    void onSendMessage(String socketId, boolean success, BluetoothResult result);
}
