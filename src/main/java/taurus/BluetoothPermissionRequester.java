/*
 * Asks for the Bluetooth connect permission that Bluetooth audio needs on Android 12 and later.
 * When the user has turned it down for good, the caller is told and can offer the settings page;
 * the alternate callback then routes the audio without Bluetooth.
 */
package taurus;

public class BluetoothPermissionRequester {
    public interface NeverAskListener {
        void onNeverAsk(Callback<Void> alternateAudioVia);
    }
}
