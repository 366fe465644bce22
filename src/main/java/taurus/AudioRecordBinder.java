/*
 * Contract for accepting an audio-record delegate to attach.
 */
package taurus;

import owt.base.AudioDeviceCtl;

public interface AudioRecordBinder {
    void attachAudioRecordDelegate(AudioDeviceCtl.IAudioRecordDelegate record);
}
