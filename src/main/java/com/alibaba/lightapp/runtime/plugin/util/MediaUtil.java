/*
 * Compresses a local video off the calling thread and reports the result through a DataCallback,
 * either as the output path or as an error code with a message. compressVideo checks the path,
 * then starts a worker thread that runs doCompressVideo. That method builds an EncodeCallback,
 * gets an encoder from createVideoEncoder, stores the encoder on the callback and starts encoding.
 * When encoding fails and the stored encoder allows it, retryEncoderDownGrade encodes again with a
 * DefaultVideoEncoder through the same callback.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.io.File;

import taurus.ActivityUtils;
import taurus.DataCallback;
import taurus.DefaultVideoEncoder;
import taurus.EncodeCallback;
import taurus.StringUtils2;
import taurus.VideoEncoder;
import taurus.VideoEncoderFactory;

/**
 * Media类型jsapi工具类，封装常见代码，方便统一维护
 *
 */

public class MediaUtil {

    private static final String TAG = "MediaUtil";

    private static final String COMPRESS_INTERNAL_ERROR_MSG = "compress internal error";

    /**
     * 压缩视频
     *
     * @param filePath  本地视频路径
     * @param listener  输出监听，[compress success]：视频压缩成功，[compress internal error]：视频压缩失败
     */
    public static void compressVideo(final String filePath, final DataCallback<String> listener) {
        // Input checks run on the caller's thread, so these errors reach the listener before
        // compressVideo returns: an empty path gives code "2".
        if (TextUtils.isEmpty(filePath)) {
            RuntimeTrace.trace("JsApi", null, TAG, "[compressVideo] filePath is empty!");
            listener.onException(String.valueOf(2), "filePath is empty");
            return;
        }

        // A path that names no existing file gives code "12", and no thread is started.
        if (!new File(filePath).exists()) {
            RuntimeTrace.trace("JsApi", null, TAG, "[compressVideo] realPath not exists");
            listener.onException(String.valueOf(12), "file not found");
            return;
        }

        // Encoding and every later listener call happen off the caller's thread, so the listener
        // must not assume it runs on the UI thread.
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                doCompressVideo(filePath, listener);
            }
        });
    }

    /**
     * 调用视频压缩接口
     *
     * @param videoPath 本地视频路径
     */
    private static void doCompressVideo(final String videoPath, final DataCallback<String> listener) {
        // Connects encoder events to the caller's listener. Progress is dropped, a produced file
        // goes to onDataReceived, and failures either retry or are reported.
        final EncodeCallback<String> callback = new EncodeCallback<String>() {
            @Override
            public void onProgress(Object url, int progress) {
                // no-op
            }

            @Override
            public void onDataReceived(final String outputPath) {
                // The output file is checked on yet another new thread, so the file-system check
                // does not run on the encoder's callback thread.
                ActivityUtils.createThread(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        // A missing output path or file is reported with the same code "3" and
                        // message as an encoder failure, so the listener cannot tell the two cases
                        // apart.
                        if (TextUtils.isEmpty(outputPath) || !new File(outputPath).exists()) {
                            RuntimeTrace.trace("JsApi", null, TAG, "[compressVideo] compress get localUrl empty or file not exists");
                            listener.onException(String.valueOf(3), COMPRESS_INTERNAL_ERROR_MSG);

                        } else {
                            RuntimeTrace.trace("JsApi", null, TAG, StringUtils2.concat(new String[]{"[compressVideo] compress success ", outputPath}));
                            listener.onDataReceived(outputPath);
                        }
                    }
                });

            }

            @Override
            public void onException(String code, String desc) {
                // 编码失败且当前编码器可降级时，使用降级编码器重试
                if (getVideoEncoder() != null && getVideoEncoder().canDowngrade()) {
                    // Passing this callback means the retried encoder reports back to these same
                    // methods. Retries continue until the stored encoder's canDowngrade() returns
                    // false.
                    retryEncoderDownGrade(videoPath, this);
                } else {
                    RuntimeTrace.trace("JsApi", null, TAG, "[compressVideo] onException code = ", code, ", desc = ", desc);
                    listener.onException(String.valueOf(3), COMPRESS_INTERNAL_ERROR_MSG);
                }
            }
        };

        VideoEncoder videoEncoder = createVideoEncoder(videoPath, callback);
        // The encoder must be stored on the callback before encode() runs, because onException
        // reads it back through getVideoEncoder() to decide whether to downgrade.
        callback.setVideoEncoder(videoEncoder);
        videoEncoder.encode();
    }

    /**
     * 获取视频编码器实例
     */
    private static VideoEncoder createVideoEncoder(String input, DataCallback<String> callback) {
        // The factory is tried first with the "base" argument. A null result falls back to
        // DefaultVideoEncoder, so this method never returns null.
        VideoEncoder encoder = VideoEncoderFactory.create(input, callback, "base");
        if (encoder == null) {
            encoder = new DefaultVideoEncoder(input, callback);
        }
        return encoder;
    }

    /**
     * 视频编码器降级
     */
    private static void retryEncoderDownGrade(String input, EncodeCallback<String> callback) {
        // The extra true argument builds the downgrade variant. setCallback and setVideoEncoder
        // point the shared callback at this new encoder before encode(), so a later failure checks
        // this encoder's canDowngrade().
        VideoEncoder encoder = new DefaultVideoEncoder(input, callback, true);
        encoder.setCallback(callback);
        callback.setVideoEncoder(encoder);
        encoder.encode();
    }

}
