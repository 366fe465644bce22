/*
 * An empty AudioDeviceObserver implementation, so subclasses override only the callbacks they
 * need. It also offers an empty onDeviceReplaced hook.
 */
package taurus;

public class AudioDeviceObserverAdapter implements AudioDeviceObserver {
    @Override
    public void onDeviceAdded(AudioDevice device) {
    }

    public void onDeviceReplaced(AudioDevice audioDevice, AudioDevice newDevice) {
    }

    @Override
    public void onDeviceRemoved(AudioDevice audioDevice) {
    }

    @Override
    public void onDeviceSelected(AudioDevice device) {
    }
}
