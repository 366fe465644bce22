/*
 * Callbacks for an audio device being added, removed or selected.
 */
package taurus;

public interface AudioDeviceObserver {
    void onDeviceAdded(AudioDevice audioDevice);

    void onDeviceRemoved(AudioDevice audioDevice);

    void onDeviceSelected(AudioDevice audioDevice);
}
