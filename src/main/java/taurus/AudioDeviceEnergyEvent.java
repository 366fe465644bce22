/*
 * One energy report of the audio device in use ("audio_device_energy"), which AudioDeviceEnergyStat
 * commits as a recording and a playback record: the conference id, the device type and name with its
 * set-up, the average callbacks per second and maximum level of recording and of playback, and the
 * period they cover.
 */
package taurus;

import owt.base.statistics.StatisticEvent;

public class AudioDeviceEnergyEvent extends StatisticEvent {
    public String confId;
    public String deviceType;
    public String deviceName;
    public AudioDeviceInfo2 deviceInfo;
    public int recordAverageCallbacks;
    public int recordMaxLevel;
    public int playAverageCallbacks;
    public int playMaxLevel;
    public long duration;

    public AudioDeviceEnergyEvent() {
        super("audio_device_energy");
    }
}
