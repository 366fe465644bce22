/*
 * Stand-in for the video SDK's transcoder (its MediaCodec and GL engine is not rebuilt here): it
 * takes the settings its callers give, of which only the input and output are kept, and when
 * started reports to its callback, on its handler, that transcoding is not available; it never
 * reports completion.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.Tracker;

import java.io.Closeable;
import java.io.File;

import taurus.ProgressListener;

public class DefaultMediaTranscoder implements Closeable {

    public interface Callback {
        void onComplete(DefaultMediaTranscoder transcoder);

        void onError(DefaultMediaTranscoder transcoder, MediaPipelineException error);
    }

    private final Handler handler;
    private Callback callback;
    private Uri inputUri;
    private File outputPath;
    private boolean cancelled;

    public DefaultMediaTranscoder(GraphicsDevice device, AssetManager assets, Handler handler,
                                  EncoderFactory encoderFactory, int flags) {
        this.handler = handler;
    }

    public void setMediaMuxerTracker(Tracker tracker) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(ProgressListener<Object> progressCallback) {
    }

    public void setInputUri(Context context, Uri uri) {
        this.inputUri = uri;
    }

    public void setOutputPath(File outputPath) {
        this.outputPath = outputPath;
    }

    public void setTimeRange(long startTimeUs, long endTimeUs) {
    }

    public void setVideoSize(int width, int height) {
    }

    public void setVideoRect(int left, int top, int right, int bottom) {
    }

    public void start() {
        handler.post(() -> {
            Callback c = callback;
            if (cancelled || null == c) {
                return;
            }
            c.onError(this, new MediaPipelineException("transcoding " + inputUri + " to " + outputPath + " is not available",
                    new UnsupportedOperationException("no transcoding engine")));
        });
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void close() {
        cancelled = true;
        callback = null;
    }
}
