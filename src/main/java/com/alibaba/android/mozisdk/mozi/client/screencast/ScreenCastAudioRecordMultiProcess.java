/*
 * Captures screen-cast audio through an IAudioRecordThread that the session's SDK audio control
 * creates. startRecording saves the current audio mode, switches to MODE_NORMAL, then creates and
 * starts the thread; stopRecording restores the mode, stops the thread and drops it. mRecordThread
 * is the only recording state: null means idle, and the id, interceptor, enable and projection
 * calls do nothing then. The Context, which supplies mAudioManager, must be set by the deprecated
 * constructor or by setSession with lazy loading before startRecording.
 */
package com.alibaba.android.mozisdk.mozi.client.screencast;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.alibaba.android.mozisdk.utils.DDLog;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.api.IAudioRecordThread;

import taurus.AudioFocusHelper;
import taurus.McsClient;
import taurus.BaseStreamListener;
import taurus.ThreadUtils2;
import taurus.Callback3;
import taurus.CallResult;
import taurus.LazyLoadUtils;

/**
 * 投屏声音捕获
 */
public class ScreenCastAudioRecordMultiProcess extends BaseStreamListener {

    private static final String TAG = "ScreenCastAudioRecordMultiProcess";

    private IAudioRecordThread mRecordThread = null;
    private Context mContext;
    /**
     * MODE_INVALID marks that no mode is saved, so restoreAudioMode acts at most once per saved
     * mode.
     */
    private int mSavedAudioMode = AudioManager.MODE_INVALID;
    private AudioManager mAudioManager;

    public ScreenCastAudioRecordMultiProcess() {

    }

    @Deprecated
    public ScreenCastAudioRecordMultiProcess(Context context) {
        setContext(context);
    }

    private void setContext(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void setSession(McsClient session) {
        super.setSession(session);
        if (LazyLoadUtils.isLazyLoadEnabledForStream(session)) {
            setContext(session.getContext());
        }
    }

    public void startRecording(Intent intent, String mediaProjectionId
            , int sampleRateHertz, int channelCount,
                               final Callback3 callback) {
        DDLog.a(TAG, "ScreencastAudioRecord startRecording");
        // A second start while a thread exists reports success at once and leaves the running
        // thread and its parameters unchanged.
        if (mRecordThread != null) {
            DDLog.a(TAG, "ScreencastAudioRecord startRecording twice");
            ThreadUtils2.callOnMain(callback, (Object) null);
            return;
        }

        // The mode is switched before the thread is created, so a creation failure still leaves
        // MODE_NORMAL set until stopRecording runs.
        setRecordingAudioMode();

        // The ActionCallback result is reported on the main thread; the thread is enabled,
        // disabled and started by the calls below regardless of that result.
        mRecordThread = getSession().getSdkClient().getCapturerFactory().createAudioRecorder(mContext,
                intent, mediaProjectionId, sampleRateHertz, channelCount,
                new ActionCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ThreadUtils2.callOnMain(callback, (Object) null);
                    }

                    @Override
                    public void onFailure(OwtError error) {
                        ThreadUtils2.callOnMain(callback,
                                CallResult.ofMessages(error.errorMessage));
                    }
                });
        // enableSetMode(false) is passed to the record thread; the mode is handled here by
        // setRecordingAudioMode and restoreAudioMode.
        mRecordThread.enableSetMode(false);
        mRecordThread.start();
    }

    /**
     * 获取AudioRecord的MediaProjection
     * @return MediaProjection的id，未录音时为空串
     */
    public String getMediaProjectionId() {
        String mediaProjectionId = "";
        if (mRecordThread != null) {
            mediaProjectionId = mRecordThread.getMediaProjectionId();
        }
        return mediaProjectionId;
    }

    /**
     * 设置停止MediaProjection前的拦截器
     * @param interceptor MediaProjection拦截器
     * @return true 设置成功
     */
    public boolean setStopInterceptor(IAudioRecordThread.MediaProjectionStopInterceptor interceptor) {
        // Returns false when nothing is recording, so an interceptor set while idle is not kept
        // for a later thread.
        boolean isIntercepted = false;
        if (mRecordThread != null) {
            mRecordThread.setMediaProjectionStopInterceptor(interceptor);
            isIntercepted = true;
        }
        return isIntercepted;
    }

    public void stopRecording() {
        DDLog.a(TAG, "ScreencastAudioRecord stopRecording");
        if (mRecordThread == null) {
            DDLog.a(TAG, "ScreencastAudioRecord stopRecording do nothing");
            return;
        }

        // The mode is restored before the thread stops; clearing the field afterwards lets the
        // next startRecording create a new thread.
        restoreAudioMode();
        mRecordThread.stopThread();
        mRecordThread = null;
    }

    public void stopMediaProjection() {
        if (mRecordThread != null) {
            mRecordThread.stopMediaProjection();
        }
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The base listener state is always updated; the thread follows only while one exists.
        if (mRecordThread != null) {
            mRecordThread.enable(enabled);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A stop of the stream listener also ends recording and restores the audio mode.
        stopRecording();
    }

    // 录音期间切到普通模式，停止时恢复原来的音频模式
    private void setRecordingAudioMode() {
        // The previous mode is read through AudioFocusHelper and kept in mSavedAudioMode until
        // restoreAudioMode puts it back.
        mSavedAudioMode = AudioFocusHelper.getMode(mAudioManager);
        DDLog.d(TAG, "ScreencastAudioRecord startRecording getMode:" + mSavedAudioMode);
        AudioFocusHelper.setMode(mAudioManager, AudioManager.MODE_NORMAL, false);
    }

    private void restoreAudioMode() {
        DDLog.d(TAG, "ScreencastAudioRecord stopRecording setMode:" + mSavedAudioMode);
        if (mSavedAudioMode != AudioManager.MODE_INVALID) {
            AudioFocusHelper.setMode(mAudioManager, mSavedAudioMode);
            mSavedAudioMode = AudioManager.MODE_INVALID;
        }
    }
}
