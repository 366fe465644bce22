/*
 * The "AUDIO" artifact of Doraemon: records audio into a private file (record returns its path and
 * reports through the listener), pauses, resumes and stops the recording, and manages the recorded
 * files.
 */
package com.alibaba.doraemon.audio;

public interface AudioMagician {

    String record(OnRecordListener listener);

    void pauseRecord();

    void resumeRecord();

    void stopRecord();

    void removeAudioCacheAsync(String path);

    /** Whether recorded data is written to the file as it arrives. */
    void setForceFlush(boolean forceFlush);

    /** How many level samples are reported per recording. */
    void setRecordSampleCounts(int counts);
}
