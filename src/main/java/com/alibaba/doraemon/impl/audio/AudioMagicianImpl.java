/*
 * The "AUDIO" artifact of Doraemon: records the microphone with MediaRecorder, as AAC in an ADTS
 * stream (written as it records, so a reader can follow the file), into a private file of the cache.
 * One recording at a time: the listener hears the start with the file's path, a pause (with the length
 * so far) and a resume when it is an OnRecordChangedListener, and on stop the levels sampled while it
 * recorded (at most the set count) and the completed file with its length in ms; a recorder that cannot
 * start or stop reports an error.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnRecordChangedListener;
import com.alibaba.doraemon.audio.OnRecordListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioMagicianImpl implements AudioMagician {

    public static final String ARTIFACT = "AUDIO";

    private static final long SAMPLE_INTERVAL_MS = 100L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Integer> levels = new ArrayList<>();
    private MediaRecorder recorder;
    private OnRecordListener listener;
    private String path;
    /** The length recorded before the last pause, and when recording last (re)started. */
    private long recorded;
    private long startedAt;
    private boolean paused;
    private int sampleCounts = Integer.MAX_VALUE;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && !paused) {
                levels.add(recorder.getMaxAmplitude());
                handler.postDelayed(this, SAMPLE_INTERVAL_MS);
            }
        }
    };

    public AudioMagicianImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized String record(OnRecordListener listener) {
        stopRecord();
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        String file = new File(dir, "record_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            if (listener != null) {
                listener.onRecordErrorListener(-1, e.getMessage());
            }
            return null;
        }
        recorder = mediaRecorder;
        this.listener = listener;
        path = file;
        recorded = 0;
        paused = false;
        startedAt = SystemClock.elapsedRealtime();
        levels.clear();
        handler.postDelayed(sampler, SAMPLE_INTERVAL_MS);
        if (listener != null) {
            listener.onRecordStart(file);
        }
        return file;
    }

    @Override
    public synchronized void pauseRecord() {
        if (recorder == null || paused) {
            return;
        }
        recorder.pause();
        paused = true;
        recorded += SystemClock.elapsedRealtime() - startedAt;
        if (listener instanceof OnRecordChangedListener) {
            ((OnRecordChangedListener) listener).onRecordPause(recorded);
        }
    }

    @Override
    public synchronized void resumeRecord() {
        if (recorder == null || !paused) {
            return;
        }
        recorder.resume();
        paused = false;
        startedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(sampler);
        handler.postDelayed(sampler, SAMPLE_INTERVAL_MS);
        if (listener instanceof OnRecordChangedListener) {
            ((OnRecordChangedListener) listener).onRecordResume();
        }
    }

    @Override
    public synchronized void stopRecord() {
        if (recorder == null) {
            return;
        }
        MediaRecorder mediaRecorder = recorder;
        OnRecordListener stopped = listener;
        long duration = recorded + (paused ? 0 : SystemClock.elapsedRealtime() - startedAt);
        recorder = null;
        listener = null;
        handler.removeCallbacks(sampler);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped at once after the start: no audio was written
            if (stopped != null) {
                stopped.onRecordErrorListener(-1, e.getMessage());
            }
            return;
        } finally {
            mediaRecorder.release();
        }
        List<Integer> sampled = new ArrayList<>();
        int step = Math.max(1, (levels.size() + sampleCounts - 1) / Math.max(1, sampleCounts));
        for (int i = 0; i < levels.size(); i += step) {
            sampled.add(levels.get(i));
        }
        if (stopped != null) {
            stopped.notifySampleResult(duration, sampled);
            stopped.onRecordCompleted(path, sampled, duration);
        }
    }

    @Override
    public void removeAudioCacheAsync(final String path) {
        new Thread(() -> new File(path).delete(), "AudioCacheRemove").start();
    }

    /** MediaRecorder's ADTS output is always written as it records: nothing to switch. */
    @Override
    public void setForceFlush(boolean forceFlush) {
    }

    @Override
    public void setRecordSampleCounts(int counts) {
        sampleCounts = counts > 0 ? counts : Integer.MAX_VALUE;
    }
}
