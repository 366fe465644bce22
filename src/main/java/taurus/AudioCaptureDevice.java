/*
 * The microphone of the video recorder (kept under its short name, which the SDK's files import):
 * configure asks for a capture format from an audio source, realize and unrealize open and close
 * the device (only once permission is granted), and the listeners hear whether the format could be
 * set up. The captured samples come from getAudioSource.
 */
package taurus;

import android.media.MediaFormat;

public interface AudioCaptureDevice {

    void setOnConfigured(OnConfiguredListener<AudioCaptureDevice, MediaFormat> onConfigured);

    void setOnConfigureFailed(OnConfigureFailedListener<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed);

    void close();

    MediaFormat getActiveFormat();

    void configure(int audioSource, MediaFormat format);

    void setPermissionGranted(boolean value);

    void realize();

    void unrealize();

    boolean isConfigured();

    AudioSource getAudioSource();
}
