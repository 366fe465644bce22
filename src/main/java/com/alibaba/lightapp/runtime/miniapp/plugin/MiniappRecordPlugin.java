/*
 * Bridges a mini app's record actions (start, stop, pause, resume) to the device recorder and
 * reports progress back as "recordEvent" callbacks carrying a "type" field. Start first obtains
 * the microphone permission on a worker thread, validates the requested duration, then picks one
 * of two recorder backends by a feature switch: the older one created on the UI thread, or the
 * newer AudioRecordManager, which also delivers pause, resume and per-frame data. Both backends
 * share the recording flag, the audio-focus listener, the duration limit and the last bridge
 * context. Recording stops automatically once sampled duration reaches the limit, on audio-focus
 * loss, or when the plugin is released. A finished file is registered as a local audio resource,
 * and its URL is returned in the stop event.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.Manifest;
import android.app.Activity;
import android.media.AudioManager;
import android.util.Base64;
import android.util.Log;

import com.alibaba.android.dingtalk.common.multimedia.record.RecordError;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppPermissionHintManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;

import java.util.Arrays;
import java.util.List;

import taurus.AudioRecordListener;
import taurus.AudioRecordManager;
import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.AppContextHolder;
import taurus.ActivityUtils;

public class MiniappRecordPlugin extends MiniBasePlugin {
    private static final String TAG = "MiniappRecordPlugin";

    private static final String START_RECORD = "startRecord";
    private static final String STOP_RECORD = "stopRecord";
    private static final String PAUSE_RECORD = "pauseRecord";
    private static final String RESUME_RECORD = "resumeRecord";

    private static final String CALL_BACK_EVENT_TYPE = "recordEvent";
    private static final String CALL_BACK_EVENT_ON_START = "onstart";
    private static final String CALL_BACK_EVENT_ON_ERROR = "onerror";
    private static final String CALL_BACK_EVENT_ON_STOP = "onstop";
    private static final String CALL_BACK_EVENT_ON_FRAME_RECORDED = "onframerecorded";
    private static final String CALL_BACK_EVENT_ON_PAUSE = "onpause";
    private static final String CALL_BACK_EVENT_ON_RESUME = "onresume";


    // 录音时长限制，默认300秒=5分钟
    private static final int MAX_DURATION_MILLIS = 300000;
    /**
     * Error code sent with an onerror event when a start arrives while a recording is already
     * running.
     */
    public static final int ERROR_CODE_IS_RECORDING = 20001;

    private static final int CHECK_RECORD_PERMISSION_REQUEST_CODE = 2;

    /**
     * Bridge context of the most recent handled call; the focus listener and onRelease reply
     * through it, so it may belong to a later call than the one that started recording.
     */
    private H5BridgeContext mBridgeContext;
    /**
     * Set by the start/resume callbacks and cleared by pause/stop/completion, so it tracks the
     * recorder's reported state rather than the requests that were made.
     */
    private boolean mIsRecording;
    /**
     * Set by the pause callback and cleared by resume/stop, so a paused recording still counts as
     * in progress for a new start.
     */
    private boolean mIsPaused;

    private AudioMagician mAudioMagician;
    private AudioManager mAudioManager;
    /**
     * Limit applied by notifySampleResult in both backends; startRecord sets it before any
     * recorder exists, so each recording uses its own requested duration.
     */
    private int mMaxRecordDurationMillis;
    /**
     * Created anew on each start of the newer backend; stopRecord, pauseRecord and resumeRecord
     * act on it only while it is non-null.
     */
    private AudioRecordManager mAudioRecordManager;


    /**
     * Registers the four bridge actions so that handleEvent receives them; other actions reach
     * handleEvent through the base filter.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(START_RECORD);
        filter.addAction(STOP_RECORD);
        filter.addAction(RESUME_RECORD);
        filter.addAction(PAUSE_RECORD);
    }

    /**
     * Cleared when the caller gave no usable frame size; onFrameRecorded then sends nothing. Reset
     * on every start of the newer backend.
     */
    private boolean hasFrameSize = true;

    /**
     * Any focus change of -1 or -2 stops whichever backend is active and replies success on the
     * stored bridge context.
     */
    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == -2 || focusChange == -1) {
                stopRecord(mBridgeContext);
            }
        }
    };

    /**
     * Refreshes the shared context and services on every call, then dispatches by action name; the
     * four known actions always return true, and a null event or context falls through to the base
     * class.
     */
    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        if (event == null || bridgeContext == null) {
            return super.handleEvent(event, bridgeContext);
        }
        mBridgeContext = bridgeContext;
        mAudioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        mAudioManager = AppContextHolder.getInstance().getServices().getAudioManager();
        final Activity activity = event.getActivity();
        switch (event.getAction()) {
            case START_RECORD:
                // The permission request and the whole start sequence run on a named worker
                // thread; the older backend later hops back to the UI thread itself.
                ActivityUtils.getThread("MiniappRecordPlugin").start(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.requestPermissions(activity,
                                CHECK_RECORD_PERMISSION_REQUEST_CODE,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                new PermissionResultListener() {
                                    @Override
                                    public void grant() {
                                        MiniLogger.traceTask(TAG,"record permission grant");
                                        startRecord(event);
                                        // Success here means only that permission was granted:
                                        // startRecord may still post an onerror event (busy, bad
                                        // duration, no recorder) after this reply.
                                        success(bridgeContext);
                                    }

                                    @Override
                                    public void onDenied() {
                                        super.onDenied();
                                        MiniLogger.traceTask(TAG,"record permission onDenied");
                                        // Denial and never-ask are handled the same way: an
                                        // onerror event with code 4 plus a failed bridge reply
                                        // with the same code.
                                        MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR,
                                                4);
                                        failure(bridgeContext, 4, "record permission onDenied");
                                    }

                                    @Override
                                    public void onNeverAsk() {
                                        super.onNeverAsk();
                                        MiniLogger.traceTask(TAG,"record permission onDenied");
                                        MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR,
                                                4);
                                        failure(bridgeContext, 4, "record permission onDenied");
                                    }
                                });
                    }
                });
                return true;
            case STOP_RECORD:
                stopRecord(bridgeContext);
                return true;
            case PAUSE_RECORD:
                pauseRecord(bridgeContext);
                return true;
            case RESUME_RECORD:
                resumeRecord(bridgeContext);
                return true;
        }
        return super.handleEvent(event, bridgeContext);
    }

    /**
     * Refuses a second start while mIsRecording or mIsPaused is set, converts the "duration"
     * parameter from seconds to milliseconds and checks it, then hands off to one backend. Every
     * rejection is reported as an onerror event and nothing is started.
     */
    private void startRecord(final H5Event event) {
        if (mIsRecording || mIsPaused) {
            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, ERROR_CODE_IS_RECORDING);
            return;
        }
        JSONObject params = event.getParam();
        try {
            // A missing key gives a null Integer, and unboxing it throws; the catch below turns
            // that into error code 2, like an out-of-range value.
            int duration = params.getInteger("duration");
            int durationMillis = duration * 1000;
            // The accepted range is 1 to 300 seconds. For example, 60 gives 60000 ms and is kept,
            // while 0 or 301 (301000 ms) is rejected with code 2.
            if (durationMillis > 0 && durationMillis <= MAX_DURATION_MILLIS) {
                mMaxRecordDurationMillis = durationMillis;
            } else {
                // 时长参数错误
                MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR,
                        2);
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MiniLogger.traceApi(TAG, "startRecord parse duration exception, e = ", e.getMessage());
            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 2);
            return;
        }
        // The switch is read on each start, so consecutive recordings may use different backends.
        if (SwitchManager.isEnable221124RecordManagerNewImpl()) {
            startRecordNewImpl(event);
        } else {
            startRecordOldImpl(event);
        }
    }

    /**
     * Starts the older recorder on the UI thread and maps its listener callbacks onto record
     * events. It offers no pause or resume and no frame data.
     */
    private void startRecordOldImpl(final H5Event event) {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The recorder artifact is looked up again in each handleEvent call; if it is
                // absent, error code 3 is reported and nothing starts.
                if (mAudioMagician == null) {
                    MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
                    MiniLogger.traceApi(TAG, "mAudioMagician is null");
                    return;
                }

                final String miniAppId = MiniAppUtil.getMiniAppIdByEvent(event);

                mAudioMagician.record(new OnRecordListener() {
                    @Override
                    public void onRecordStart(String path) {
                        // Focus is requested only once recording has actually begun, and it is
                        // released in onRecordCompleted. The permission hint on the title bar
                        // follows the same start/stop pairing, subject to its feature flag.
                        mIsRecording = true;
                        mAudioManager
                                .requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint", true)) {
                            MiniAppPermissionHintManager.getInstance().showPermissionHintOnTitleBar(miniAppId, event, MiniAppPermissionHintManager.PermissionType.RECORD);
                        }
                        JSONObject data = new JSONObject();
                        data.put("type", CALL_BACK_EVENT_ON_START);
                        MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, data);
                    }

                    @Override
                    public void onRecordCompleted(final String path, List<Integer> dbList, final long duration) {
                        mIsRecording = false;
                        mAudioManager
                                .abandonAudioFocus(mFocusChangeListener);
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint", true)) {
                            MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(miniAppId, event, MiniAppPermissionHintManager.PermissionType.RECORD);
                        }
                        // A null or empty path means there is no file to hand back, so error code
                        // 3 replaces the onstop event.
                        if (path != null && path.length() >= 1) {
                            // Registering the file with LocalResManager runs on a worker thread,
                            // off the recorder's callback thread. The onstop event carries the
                            // resulting URL, plus the duration as a string.
                            ActivityUtils.getThread("MiniappRecordPlugin").start(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LocalResManager instance = LocalResManager.getInstance();
                                        String url = instance.localResModelToUrl(instance.addRes(path, LocalResManager.FileType.AUDIO));
                                        JSONObject data = new JSONObject();
                                        data.put("type", CALL_BACK_EVENT_ON_STOP);
                                        data.put("tempFilePath", url);
                                        data.put("duration", String.valueOf(duration));
                                        MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, data);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
                                        MiniLogger.traceApi(TAG, "LocalResManager error: path =", path, ", e = ", e.getMessage());
                                    }
                                }
                            });
                        } else {
                            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
                            MiniLogger.traceApi(TAG, "record end path error, path = ", path);
                        }
                    }

                    @Override
                    public void notifySampleResult(long duration, List<Integer> dbList) {
                        // Auto-stop: once a sample reports at least the configured limit (for
                        // example 60000 ms for a 60-second request), the recorder is told to stop,
                        // and completion then arrives through onRecordCompleted.
                        if (duration >= (long) mMaxRecordDurationMillis && mAudioMagician != null) {
                            mAudioMagician.stopRecord();
                        }
                    }

                    @Override
                    public void onRecordErrorListener(int errorCode, String errorMessage) {
                        MiniLogger.traceApi(TAG, "onRecordError: errorCode =", errorCode, "errorMsg =", errorMessage);
                        // Recorder error 1 is forwarded as code 13, and every other error as code
                        // 3.
                        if (1 == errorCode) {
                            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 13);
                        } else {
                            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops whichever backends exist, then always replies success, even if nothing was recording.
     * Runs on the UI thread, so the reply is asynchronous to the caller.
     */
    private void stopRecord(final H5BridgeContext bridgeContext) {
        CallbackUtils.runOnUiThread(
                new Runnable() {
                    public void run() {
                        if (mAudioMagician != null) {
                            mAudioMagician.stopRecord();
                        }
                        if (mAudioRecordManager != null) {
                            mAudioRecordManager.stopRecording();
                        }
                        MiniappRecordPlugin.this.success(bridgeContext);
                    }
                });
    }


    /**
     * Builds a listener that mirrors the recorder's lifecycle into record events, then creates a
     * fresh AudioRecordManager. The manager requests the permission itself and starts with the
     * chosen frame size. A missing activity aborts with code 3.
     */
    private void startRecordNewImpl(final H5Event event) {
        final Activity activity = event.getActivity();
        if (activity == null) {
            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
            RuntimeTrace.trace(TAG, "startRecordNewImpl activity is null");
            return;
        }

        final String miniAppId = MiniAppUtil.getMiniAppIdByEvent(event);
        int frameSize = MiniAppUtil.getFrameSize(event);
        hasFrameSize = true;
        // A frame size of zero or less still runs the recorder with 1000, but clearing
        // hasFrameSize means no onframerecorded events are emitted.
        if (frameSize <= 0) {
            frameSize = 1000;
            hasFrameSize = false;
        }
        RuntimeTrace.trace(TAG, "startRecordNewImpl miniAppId=", miniAppId, ", frameSize=" + frameSize);
        AudioRecordListener audioRecordListener = new AudioRecordListener() {

            @Override
            public void onStart(String path) {
                // Start and resume take audio focus and set the flag. Pause and stop give focus
                // back and clear it, so a focus loss while paused has no recorder to stop.
                mIsRecording = true;
                mAudioManager
                        .requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint", true)) {
                    MiniAppPermissionHintManager.getInstance().showPermissionHintOnTitleBar(miniAppId, event, MiniAppPermissionHintManager.PermissionType.RECORD);
                }
                JSONObject data = new JSONObject();
                data.put("type", CALL_BACK_EVENT_ON_START);
                MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, data);
                RuntimeTrace.trace(TAG, "startRecordNewImpl-onStart  " + data.toJSONString(), ", path=" + path);
            }

            // Resume does not touch the permission hint. The hint stays shown across pause and is
            // hidden only on stop.
            @Override
            public void onResume() {
                mIsRecording = true;
                mIsPaused = false;
                mAudioManager
                        .requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                JSONObject data = new JSONObject();
                data.put("type", CALL_BACK_EVENT_ON_RESUME);
                MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, data);
                RuntimeTrace.trace(TAG, "startRecordNewImpl-onResume  " + data.toJSONString());
            }

            @Override
            public void onPause(long duration) {
                mIsRecording = false;
                mIsPaused = true;
                mAudioManager
                        .abandonAudioFocus(mFocusChangeListener);
                JSONObject data = new JSONObject();
                data.put("type", CALL_BACK_EVENT_ON_PAUSE);
                MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, data);
                RuntimeTrace.trace(TAG, "startRecordNewImpl-onPause  " + data.toJSONString());

            }

            @Override
            public void onStop(final String path, final long duration) {
                mIsRecording = false;
                mIsPaused = false;
                mAudioManager
                        .abandonAudioFocus(mFocusChangeListener);
                if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint", true)) {
                    MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(miniAppId, event, MiniAppPermissionHintManager.PermissionType.RECORD);
                }
                // Same completion path as the older backend: the file is registered on a worker
                // thread, and an empty or null path or a registration failure becomes error code
                // 3.
                if (path != null && path.length() >= 1) {
                    ActivityUtils.getThread("MiniappRecordPlugin").start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LocalResManager instance = LocalResManager.getInstance();
                                String url = instance.localResModelToUrl(instance.addRes(path, LocalResManager.FileType.AUDIO));
                                JSONObject data = new JSONObject();
                                data.put("type", CALL_BACK_EVENT_ON_STOP);
                                data.put("tempFilePath", url);
                                data.put("duration", String.valueOf(duration));
                                MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, data);
                                RuntimeTrace.trace(TAG, "startRecordNewImpl-onStop  " + data.toJSONString(), ", path=" + path);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
                                RuntimeTrace.trace(TAG, "startRecordNewImpl-onStop  LocalResManager error: path =", path, ", e = ", Log.getStackTraceString(e));
                            }
                        }
                    });
                } else {
                    MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
                    MiniLogger.traceApi(TAG, "record end path error, path = ", path);
                }
            }

            @Override
            public void onFrameRecorded(boolean isLastFrame, int frameIndex, byte[] frameBuffer) {
                if (!hasFrameSize) {
                    return;
                }
                JSONObject data = new JSONObject();
                data.put("type", CALL_BACK_EVENT_ON_FRAME_RECORDED);
                // Frame bytes are sent as unwrapped Base64 text; an empty or unencodable frame is
                // sent as an empty string.
                data.put("frameBuffer", getFrameDataString(frameBuffer));
                data.put("isLastFrame", isLastFrame);
                MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, data);
                RuntimeTrace.trace(TAG, "startRecordNewImpl-onFrameRecorded " + data.toJSONString());
            }

            @Override
            public void onError(RecordError e) {
                if (e != null) {
                    RuntimeTrace.trace(TAG, "startRecordNewImpl-onError: errorCode =", e.getErrorCode(), "errorMsg =", e.getErrorMessage(), ",internalCode=", e.getInternalCode());
                }
                // The detailed RecordError fields go only to the trace, and the mini app always
                // receives code 3, even when the error object is null.
                MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR, 3);
            }

            @Override
            public void notifySampleResult(long duration, List<Integer> dbList) {
                // Reaching the duration limit calls stopRecording, whose onStop callback then
                // delivers the file as for a manual stop.
                if (duration >= (long) mMaxRecordDurationMillis && mAudioRecordManager != null) {
                    mAudioRecordManager.stopRecording();
                }
            }

        };

        // The listener list holds only this listener, and the new manager replaces any previous
        // one.
        mAudioRecordManager = new AudioRecordManager(Arrays.asList(audioRecordListener));
        mAudioRecordManager.requestRecordPermission(activity, frameSize);
    }

    /**
     * Has an effect only when the newer backend created a manager; the reply is success either
     * way, and the onpause event comes from the listener.
     */
    private void pauseRecord(H5BridgeContext bridgeContext) {
        if (mAudioRecordManager != null) {
            mAudioRecordManager.pauseRecording();
        }
        success(bridgeContext);
    }

    /**
     * Mirrors pauseRecord: resumes through the manager if one exists and always replies success,
     * and the onresume event comes from the listener.
     */
    private void resumeRecord(H5BridgeContext bridgeContext) {
        if (mAudioRecordManager != null) {
            mAudioRecordManager.resumeRecording();
        }
        success(bridgeContext);
    }

    /**
     * Stops any recording before the base release so that the recorder does not outlive the
     * plugin, replying on the last stored context.
     */
    @Override
    public void onRelease() {
        stopRecord(this.mBridgeContext);
        super.onRelease();
    }

    /**
     * Encodes one recorded frame for the JSON event; an empty string is returned for null, empty
     * or failed input and is never null.
     */
    private String getFrameDataString(byte[] frameData) {
        String frameDataString = "";
        if (frameData == null || frameData.length <= 0) {
            return frameDataString;
        }
        try {
            // NO_WRAP keeps the Base64 text on a single line with no line breaks inside the JSON
            // value.
            frameDataString = Base64.encodeToString(frameData, Base64.NO_WRAP);
        } catch (Throwable throwable) {
            RuntimeTrace.trace(TAG, "getFrameDataString failed, error=" + Log.getStackTraceString(throwable));
        }
        return frameDataString;
    }
}
