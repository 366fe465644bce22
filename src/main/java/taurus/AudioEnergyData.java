/*
 * One audio-energy report of a session ("audio_record_energy"), built by AudioEnergyController
 * from its running totals and handed to AudioEnergyStatistic through McsStatistic: average
 * callbacks per second and maximum levels of recording and playout, the period, whether each was
 * running, the device set-up, the conference id and the number of device config changes.
 */
package taurus;

import owt.base.statistics.StatisticEvent;

public class AudioEnergyData extends StatisticEvent {
    public int averageRecCallbacks;
    public int maxRecLevel;
    public int averagePlayCallbacks;
    public int maxPlayLevel;
    public long duration;
    public String confId;
    public boolean isRecording;
    public boolean isPlaying;
    public AudioDeviceInfo2 deviceInfo;
    public String audioDeviceType;
    public String audioDeviceName;
    public int changeCount;

    public AudioEnergyData() {
        super("audio_record_energy");
    }
}
