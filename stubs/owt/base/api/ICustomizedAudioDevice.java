/*
 * Stand-in for the conference media engine's (OWT) app-driven audio device, which no registry
 * serves (CustomizedAudioDeviceImpl implements it): the app pushes recorded audio and pulls audio
 * to play in 10 ms blocks.
 */
package owt.base.api;

import java.nio.ByteBuffer;

public interface ICustomizedAudioDevice {
    void startRecord();

    void stopRecord();

    void startPlayout();

    void stopPlayout();

    int deliverRecordedData10Ms(ByteBuffer buffer, int lengthInBytes, int audioFormat, int nChannels, int samplesPerSec,
            short totalDelayMS);

    int requestPlayoutData10Ms(ByteBuffer buffer, int lengthInBytes, int audioFormat, int nChannels, int samplesPerSec);

    void enableCustomizedAudioDevice(boolean enable);

    void release();
}
