/*
 * The audio device set-up the media engine reports when recording or playout starts: audio
 * layer, source, mode, stream type, sample rate and the record option in use. parse reads it from
 * the event's JSON attributes the same way AudioEnergyStat is read.
 */
package taurus;

import com.alibaba.fastjson.JSON;

public class AudioDeviceInfo2 {
    public int audioLayer;
    public int audioSource;
    public int audioMode;
    public int streamType;
    public int sampleRate;
    /** The record option that produced this set-up; saved as the preferred one when it works. */
    public String option;

    /** Null for a null or unparsable attribute string. */
    public static AudioDeviceInfo2 parse(String attr) {
        if (attr == null) {
            return null;
        }
        try {
            return JSON.parseObject(attr, AudioDeviceInfo2.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
