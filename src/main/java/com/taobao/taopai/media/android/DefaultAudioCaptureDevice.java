/*
 * Captures PCM audio with AudioRecord on a dedicated HandlerThread and passes each buffer to a
 * receiver port. The owner thread calls configure and realize, which only record the request and
 * post messages; the audio thread builds or tears down the AudioRecord and runs a read loop that
 * reschedules itself. Success and failure are posted back to callbackHandler, where pendingFormat
 * (last request) is compared by identity with the format that finished, so outcomes of superseded
 * requests are dropped. isConfigured holds only when the active format is the same object as the
 * pending one.
 */
package com.taobao.taopai.media.android;

import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.util.ThreadCompat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import taurus.AudioCaptureDevice;
import taurus.AudioSource;
import taurus.Logger;
import taurus.MediaFormatUtils;
import taurus.OnConfigureFailedListener;
import taurus.OnConfiguredListener;

/*
 * AudioCaptureDevice
 *
 * thread model:
 * 1. owned by a thread with a Looper, and does I/O in dedicated audio thread
 * 2. statemachine runs in callbackHandler thread
 */
public class DefaultAudioCaptureDevice implements Handler.Callback, AudioCaptureDevice, AudioSource {
    private static final String TAG = "AudioCaptureDevice";
    private static final int WHAT_READ = 1;
    private static final int WHAT_CREATE_SESSION = 2;
    private static final int WHAT_RELEASE = 4;
    private static final int WHAT_UNREALIZE = 5;
    /**
     * Lower bound on the AudioRecord buffer and the size of the discard buffer used when no
     * receiver is set.
     */
    private static final int MIN_BUFFER_SIZE = 8192;

    private final Handler callbackHandler;
    private final HandlerThread thread;
    private final Handler handler;

    /**
     * Set from the owner thread and read on callbackHandler; identity with the format a session
     * was built for decides whether its result still counts.
     */
    private MediaFormat pendingFormat;
    private int pendingAudioSource;
    private MediaFormat activeFormat;
    private AudioRecord record;

    private OnConfiguredListener<AudioCaptureDevice, MediaFormat> onConfigured;
    private OnConfigureFailedListener<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed;

    private boolean permissiongranted = true;
    private boolean realized = false;

    /**
     * Replaced only on the audio thread in doSetReceiver, so each read sees one receiver for its
     * whole duration.
     */
    private TypedConsumerPort<ByteBuffer> receiver = new NullReceiver();

    public DefaultAudioCaptureDevice(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;

        thread = new HandlerThread("AudioCapture");
        thread.start();

        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public void setOnConfigured(OnConfiguredListener<AudioCaptureDevice, MediaFormat> onConfigured) {
        this.onConfigured = onConfigured;
    }

    @Override
    public void setOnConfigureFailed(OnConfigureFailedListener<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed) {
        this.onConfigureFailed = onConfigureFailed;
    }

    @Override
    public void close() {
        // quitSafely still handles messages that are already due, so the release queued just
        // before it runs and stops the AudioRecord before the thread ends.
        handler.obtainMessage(WHAT_RELEASE).sendToTarget();
        thread.quitSafely();
    }

    @Override
    public MediaFormat getActiveFormat() {
        return activeFormat;
    }

    @Override
    public void configure(int what, MediaFormat format) {
        // A request with the same channel config, channel count, encoding and sample rate as a
        // format that is already active is ignored.
        if (isConfigured()
                && isEqual(format, pendingFormat)) {
            return;
        }
        pendingFormat = format;
        pendingAudioSource = what;
        // Cleared so isConfigured reports false until this new format succeeds.
        activeFormat = null;

        if (!realized) {
            // session is created on realize()
            return;
        }

        // The what value travels as arg1 and doCreateSession uses it as the AudioRecord audio
        // source.
        handler.obtainMessage(WHAT_CREATE_SESSION, what, 0, format).sendToTarget();
    }

    @Override
    public void setPermissionGranted(boolean value) {
        permissiongranted = value;
    }

    @Override
    public void realize() {
        if (realized) {
            return;
        }
        // Without permission, realized stays false, so a later realize() after permission is
        // granted can still proceed.
        if (!permissiongranted) {
            return;
        }
        realized = true;

        MediaFormat format = pendingFormat;
        if (null != format) {
            // Sends the last format requested while unrealized; arg1 carries the audio source
            // requested with it.
            handler.obtainMessage(WHAT_CREATE_SESSION, pendingAudioSource, 0, format).sendToTarget();
        }
    }

    @Override
    public void unrealize() {
        if (!realized) {
            return;
        }
        // pendingFormat is kept, so the next realize() rebuilds a session with the same format.
        realized = false;
        handler.sendEmptyMessage(WHAT_UNREALIZE);
    }

    @Override
    public void startReceiving(TypedConsumerPort<ByteBuffer> receiver) {
        setReceiver(receiver);
    }

    @Override
    public Future<Void> stopReceiving(TypedConsumerPort<ByteBuffer> receiver) {
        return setReceiver(null);
    }

    /**
     * On the audio thread the swap is immediate and null is returned. From any other thread the
     * swap is queued behind pending reads and the caller gets a Future that completes once it has
     * happened, or null if the handler would not accept the post.
     */
    private Future<Void> setReceiver(TypedConsumerPort<ByteBuffer> receiver) {
        if (ThreadCompat.isCurrentThread(handler)) {
            doSetReceiver(receiver);
        } else {
            // run the update on the audio thread
            Callable<Void> storage = () -> {
                doSetReceiver(receiver);
                return null;
            };
            FutureTask<Void> future = new FutureTask<>(storage);
            return handler.post(future) ? future : null;
        }
        return null;
    }

    @Override
    public boolean isConfigured() {
        return null != activeFormat
                && activeFormat == pendingFormat;
    }

    private void doRelease() {
        doUnrealize();
    }

    private void doCreateSession(int audioSource, MediaFormat format) {
        // Any current AudioRecord is stopped and its queued reads cancelled before a new one is
        // built, so at most one record is live.
        doUnrealize();

        int sampleRate = MediaFormatUtils.getSampleRate(format);
        int channelConfig = MediaFormatUtils.getChannelConfig(format);
        int encoding = MediaFormatUtils.getEncoding(format);
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        // getMinBufferSize reports an unsupported parameter combination as zero or a negative
        // error code, which is treated as a configuration failure.
        if (minBufferSize <= 0) {
            sendConfigureFailed(format, null);
            return;
        }

        // For example a reported minimum of 3840 bytes is raised to 8192; larger minimums are
        // kept.
        minBufferSize = Math.max(minBufferSize, MIN_BUFFER_SIZE);

        AudioRecord record;
        try {
            record = new AudioRecord(audioSource, sampleRate, channelConfig, encoding, minBufferSize);
        } catch (Throwable throwable) {
            Logger.e(TAG, "failed to initialize AudioRecord", throwable);
            sendConfigureFailed(format, throwable);
            return;
        }

        // A record that failed to initialize is released at once and reported as a failure,
        // without being kept in the field.
        if (AudioRecord.STATE_INITIALIZED != record.getState()) {
            record.release();
            sendConfigureFailed(format, null);
            return;
        }

        record.startRecording();

        this.record = record;

        // Success is reported on callbackHandler before the first read is queued.
        callbackHandler.post(() -> doConfigured(format));

        scheduleRead();
    }

    private void doUnrealize() {
        // Cancels the self-rescheduling read loop so no read runs against a released record.
        handler.removeMessages(WHAT_READ);

        if (null != record) {
            record.stop();
            record.release();
            record = null;
        }
    }

    private void doSetReceiver(TypedConsumerPort<ByteBuffer> receiver) {
        this.receiver = (null != receiver) ? receiver : new NullReceiver();
    }

    private void doRead() {
        // The receiver lends its buffer: direct buffers are filled through the ByteBuffer
        // overload, heap buffers through the backing array starting at arrayOffset plus position,
        // with remaining() bytes as the limit in both cases.
        int bytesRead = receiver.consumeSample((buffer) -> {
            if (buffer.isDirect()) {
                return record.read(buffer, buffer.remaining());
            } else {
                int offset = buffer.arrayOffset() + buffer.position();
                int len = buffer.remaining();
                return record.read(buffer.array(), offset, len);
            }
        });
        // A zero or negative result, meaning no data or an AudioRecord error code, still keeps the
        // loop alive but waits 100 ms before trying again.
        if (bytesRead > 0) {
            scheduleRead();
        } else {
            Logger.e(TAG, "no audio data from AudioRecord");
            scheduleRead(100); // backoff
        }
    }

    private void scheduleRead(int backoff) {
        handler.sendEmptyMessageDelayed(WHAT_READ, backoff);
    }

    private void scheduleRead() {
        handler.sendEmptyMessage(WHAT_READ);
    }

    private void sendConfigureFailed(MediaFormat format, Throwable throwable) {
        callbackHandler.post(() -> {
            // A failure for a format that is no longer the pending one is dropped, so a newer
            // configure() is not undone.
            if (format != pendingFormat) {
                Logger.d(TAG, "obsoleted configure failure");
                return;
            }
            // Clearing the pending format lets the next configure() with the same parameters try
            // again.
            pendingFormat = null;
            if (null != onConfigureFailed) {
                onConfigureFailed.accept(this, format, throwable);
            }
        });
    }

    private void doConfigured(MediaFormat format) {
        // Stored even when obsolete; isConfigured stays false in that case because this object
        // differs from pendingFormat.
        activeFormat = format;

        if (format != pendingFormat) {
            Logger.d(TAG, "obsoleted configure success");
            return;
        }

        if (null != onConfigured) {
            onConfigured.accept(this, format);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_READ:
                doRead();
                break;
            case WHAT_CREATE_SESSION:
                doCreateSession(msg.arg1, (MediaFormat) msg.obj);
                break;
            case WHAT_RELEASE:
                doRelease();
                break;
            case WHAT_UNREALIZE:
                doUnrealize();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    /**
     * Compares only the capture parameters that decide the AudioRecord setup; other keys in the
     * formats are ignored.
     */
    private static boolean isEqual(MediaFormat format1, MediaFormat format2) {
        return MediaFormatUtils.getChannelConfig(format1) == MediaFormatUtils.getChannelConfig(format2)
                && MediaFormatUtils.getChannelCount(format1) == MediaFormatUtils.getChannelCount(format2)
                && MediaFormatUtils.getEncoding(format1) == MediaFormatUtils.getEncoding(format2)
                && MediaFormatUtils.getSampleRate(format1) == MediaFormatUtils.getSampleRate(format2);
    }

    @Override
    public AudioSource getAudioSource() {
        return this;
    }

    /**
     * Stands in when no receiver is set and reads the audio into a scratch buffer, so the read
     * loop keeps draining the record and reads keep returning data.
     */
    static class NullReceiver implements TypedConsumerPort<ByteBuffer> {
        private final ByteBuffer buffer = ByteBuffer.allocateDirect(MIN_BUFFER_SIZE);

        private NullReceiver() {
        }

        @Override
        public int consumeSample(TypedReader<ByteBuffer> reader) {
            ((Buffer) buffer).clear(); // discard audio data ASAP
            return reader.readSample(buffer);
        }
    }

}
