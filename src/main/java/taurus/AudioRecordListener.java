/*
 * Follows one audio recording of AudioRecordManager: started (with the file path), paused, resumed,
 * stopped (path and duration), each recorded chunk, the sound levels sampled so far, and errors.
 */
package taurus;

import com.alibaba.android.dingtalk.common.multimedia.record.RecordError;

import java.util.List;

public interface AudioRecordListener {
    void onStart(String path);

    void onPause(long duration);

    void onResume();

    void onStop(String path, long duration);

    void onFrameRecorded(boolean isLastFrame, int sequence, byte[] data);

    void onError(RecordError error);

    void notifySampleResult(long duration, List<Integer> levels);
}
