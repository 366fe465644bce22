/*
 * Transcodes a single media clip through DefaultMediaTranscoder and exposes the job as an RxSingle
 * that yields a MediaJoinResult. Setters collect the device, assets, context, tracker and clip
 * before toSingle, and the transcoder is only built and started when the single is subscribed.
 * Transcoder callbacks close it and then complete or fail the emitter, while the optional tracker
 * hears import begin on subscribe and import end on success or error. fitRectLength computes a
 * clip's output size ahead of time.
 */
package com.taobao.taopai.media.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.VideoImportStatisticsCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import taurus.MediaClip;
import taurus.MediaJoinResult;
import taurus.MediaJoinTaskBuilder;
import taurus.ProgressListener;
import taurus.RxSingle;
import taurus.SizeUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class DefaultMediaJoinTaskBuilder extends MediaJoinTaskBuilder {

    private final int flags;
    private final ArrayList<MediaClip> list = new ArrayList<>();
    private Context context;
    private GraphicsDevice device;
    private AssetManager assets;
    private VideoImportStatisticsCollector tracker;
    private EncoderFactory encoderFactory;
    private File outputPath;

    public DefaultMediaJoinTaskBuilder(EncoderFactory encoderFactory, int flags) {
        this.encoderFactory = encoderFactory;
        this.flags = flags;
    }

    @Override
    public MediaJoinTaskBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public void setGraphicsDevice(GraphicsDevice device) {
        this.device = device;
    }

    public void setResourceResolver(AssetManager assets) {
        this.assets = assets;
    }

    public void setTracker(VideoImportStatisticsCollector tracker) {
        this.tracker = tracker;
    }

    @Override
    public void setOutputPath(File outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void add(MediaClip clip) {
        list.add(clip);
    }

    @Override
    public Single<MediaJoinResult> toSingle(ProgressListener<Object> progressCallback) throws Exception {
        // The count is checked when toSingle is called, not on subscribe, so zero or several clips
        // fail at once.
        if (1 != list.size()) {
            throw new UnsupportedOperationException("unexpected clip count");
        }
        MediaJoinResult result = new MediaJoinResult();
        result.clips = list.toArray(new MediaClip[0]);
        // The result's output path comes from the clip, not from setOutputPath.
        result.outputPath = result.clips[0].outputPath;
        return RxSingle.<MediaJoinResult>create(emitter -> newMediaCodecTranscodeTask(emitter, result, progressCallback))
            .doOnSubscribe(disposable -> {
                // tracker is read each time a hook runs, so a tracker set after toSingle but
                // before subscribe is still used.
                final VideoImportStatisticsCollector t = tracker;
                if (null != t) {
                    t.onImportBegin(String.valueOf(result.clips[0].inputUri));
                }
            })
            .doOnSuccess((__) -> {
                final VideoImportStatisticsCollector t = tracker;
                if (null != t) {
                    t.onImportEnd(null, result.outputPath);
                }
            })
            .doOnError(e -> {
                final VideoImportStatisticsCollector t = tracker;
                if (null != t) {
                    t.onImportEnd(e, result.outputPath);
                }
            });
    }

    private void newMediaCodecTranscodeTask(SingleEmitter<MediaJoinResult> emitter, MediaJoinResult result,
                                            ProgressListener<Object> progressCallback) {
        final DefaultMediaTranscoder.Callback callback = new DefaultMediaTranscoder.Callback() {
            @Override
            public void onComplete(DefaultMediaTranscoder transcoder) {
                // The transcoder is closed before the result is delivered; a disposed emitter gets
                // no signal.
                transcoder.close();

                if (!emitter.isDisposed()) {
                    emitter.onSuccess(result);
                }
            }

            @Override
            public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException error) {
                transcoder.close();

                if (!emitter.isDisposed()) {
                    emitter.onError(error);
                }
            }
        };

        // new Handler() binds to the Looper of the subscribing thread, so subscription must happen
        // on a thread that has one.
        DefaultMediaTranscoder transcoder
            = new DefaultMediaTranscoder(
            device, assets, new Handler(), encoderFactory, flags
        );

        final VideoImportStatisticsCollector t = tracker;
        if (null != t) {
            transcoder.setMediaMuxerTracker(t.getMediaMuxerTracker());
        }
        transcoder.setCallback(callback);

        transcoder.setProgressCallback(progressCallback);

        MediaClip clip = result.clips[0];

        transcoder.setInputUri(context, clip.inputUri);
        transcoder.setOutputPath(clip.outputPath);

        // trim
        if (0 <= clip.startTimeMs && clip.startTimeMs < clip.endTimeMs) {
            // Trimming applies only to a range that starts at or after zero and ends later; e.g.
            // 1500 to 4000 ms becomes 1,500,000 to 4,000,000 µs. Otherwise the whole input is
            // used.
            transcoder.setTimeRange(
                TimeUnit.MILLISECONDS.toMicros(clip.startTimeMs),
                TimeUnit.MILLISECONDS.toMicros(clip.endTimeMs)
            );
        }

        int outputW = clip.outputWidth;
        int outputH = clip.outputHeight;
        // If either output dimension is zero, the clip's own width and height are used for both.
        if (0 == outputW || 0 == outputH) {
            outputW = clip.width;
            outputH = clip.height;
        }

        transcoder.setVideoSize(outputW, outputH);

        int scaleWidth = clip.width;
        int scaleHeight = clip.height;
        // The rectangle spans (x, y) to (x + width, y + height); e.g. x=10, y=20 and 640x480 give
        // (10, 20, 650, 500).
        transcoder.setVideoRect(clip.x, clip.y, clip.x + scaleWidth, clip.y + scaleHeight);

        // Registered before start, so disposing the single at any point after this calls
        // transcoder.cancel.
        emitter.setCancellable(transcoder::cancel);
        transcoder.start();
    }

    @Override
    public void fitRectLength(MediaClip clip, int maxLength) {
        // Scales so the longer side fits maxLength while keeping the aspect ratio. Example:
        // 1920x1080 with maxLength 960 gives ratio 0.5 and 960x540 before SizeUtil.align is
        // applied with 4 to the width and 2 to the height. Clips already within the limit keep
        // their size.
        final int l = Math.max(clip.width, clip.height);
        if (l <= maxLength) {
            clip.outputWidth = clip.width;
            clip.outputHeight = clip.height;
        } else {
            final float ratio = maxLength / (float) l;
            final int w = Math.round(clip.width * ratio);
            final int h = Math.round(clip.height * ratio);

            clip.outputWidth = SizeUtil.align(w, 4);
            clip.outputHeight = SizeUtil.align(h, 2);
        }
    }
}
