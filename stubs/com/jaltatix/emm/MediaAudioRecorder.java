/*
 * Stand-in for MediaAudioRecorder of the EMM SDK (outside code that no registry serves), written from its
 * caller, the SDK's test screen: one shared instance records the microphone to an AMR file at
 * SensitiveWordFilter.getAmrFilePath() through MediaRecorder. The caller stops it itself: it clears
 * isRecording, then stops, releases and drops recorder.
 */
package com.jaltatix.emm;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

public class MediaAudioRecorder {
    private static final String TAG = "MediaAudioRecorder";

    public static MediaAudioRecorder instance;

    public MediaRecorder recorder;
    public volatile boolean isRecording;

    /** Starts recording; 0 when it started, -1 when there is no file path or the recorder failed. */
    public int startRecording() {
        String path = SensitiveWordFilter.getAmrFilePath();
        if (TextUtils.isEmpty(path) || isRecording) {
            return -1;
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start record failed", e);
            mediaRecorder.release();
            return -1;
        }
        recorder = mediaRecorder;
        isRecording = true;
        return 0;
    }
}
