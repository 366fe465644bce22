/*
 * Answers startRecordReco and stopRecordReco by driving a VoiceTranscriberInterface through a
 * TranscribeConfig, sending the page recordRecoEvent events of type onstart, onrecognize, onstop
 * and onerror. A granted start stores the event and mini app id in fields, rebuilds the
 * transcriber and its listener, then starts transcription with the requested duration. The
 * listener reads mEvent, mMiniAppId and mResult from the plugin instead of capturing them, so
 * those fields always describe the latest start. Nothing here is posted to another thread; each
 * call runs on the thread that delivers it.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.Manifest;
import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppPermissionHintManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.TranscribeConfig;

public class MiniappRecordRecoV2Plugin extends MiniBasePlugin {

    private static final String TAG = "MiniappRecordRecoPlugin";
    private static final String START_RECORD = "startRecordReco";
    private static final String STOP_RECORD = "stopRecordReco";

    private static final String CALL_BACK_EVENT_TYPE = "recordRecoEvent";
    //callback type param
    private static final String TYPE = "type";
    private static final String RESULT = "result";
    private static final String CALL_BACK_EVENT_ON_START = "onstart";
    private static final String CALL_BACK_EVENT_ON_ERROR = "onerror";
    private static final String CALL_BACK_EVENT_ON_RECONGNIZE = "onrecognize";
    private static final String CALL_BACK_EVENT_ON_STOP = "onstop";

    /**
     * Replaced on every start and after every error. The old instance has its listener cleared
     * first, so it can no longer send events to the page.
     */
    private VoiceTranscriberInterface mVoiceTranscriber;
    private H5BridgeContext mBridgeContext;
    /**
     * Event of the latest granted start; every listener callback and the init error report through
     * it.
     */
    private H5Event mEvent;
    /**
     * Latest recognized text. Each onTranscribe replaces it instead of appending, and onStop
     * reports it. It stays null until onStartTranscribe or onTranscribe first sets it.
     */
    private String mResult;
    private static final int CHECK_RECORD_PERMISSION_REQUEST_CODE = 2;
    //最大录音时长，单位是毫秒
    private static final int MAX_RECORDING_TIME_MILLISECONDS = 60000;
    //转写的业务类型
    private static final String TRANSCRIBE_BIZ_TYPE = "3";

    /**
     * One config object shared by all starts: its biz type never changes, and startVoiceTranscribe
     * overwrites its duration each time.
     */
    private TranscribeConfig mConfig = new TranscribeConfig(TRANSCRIBE_BIZ_TYPE, MAX_RECORDING_TIME_MILLISECONDS);
    private String mMiniAppId;

    /**
     * 首先选择所有后续事件都要处理的topic
     */
    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        // A null filter registers no actions instead of throwing.
        if (h5EventFilter != null) {
            h5EventFilter.addAction(START_RECORD);
            h5EventFilter.addAction(STOP_RECORD);
        }

    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        if (null == event || null == bridgeContext) {
            return super.handleEvent(event, bridgeContext);
        }
        // Kept so onRelease can answer through the context of the last handled event.
        mBridgeContext = bridgeContext;
        Activity activity = event.getActivity();
        final String action = event.getAction();
        switch (action) {
            case START_RECORD:
                PermissionHelper.requestPermissions(activity, CHECK_RECORD_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.RECORD_AUDIO},
                        new PermissionResultListener() {
                            @Override
                            public void grant() {
                                MiniLogger.traceApi(TAG, "record permission grant");
                                // success follows the start call at once, so it confirms the
                                // permission and the attempt. A missing transcriber is reported
                                // separately as an onerror event.
                                startVoiceTranscribe(event);
                                success(bridgeContext);
                            }

                            @Override
                            public void onDenied() {
                                super.onDenied();
                                MiniLogger.traceApi(TAG, "record permission onDenied");
                                MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR,
                                        4);
                                failure(bridgeContext, 4,
                                        "record permission onDenied");
                            }

                            @Override
                            public void onNeverAsk() {
                                super.onNeverAsk();
                                MiniLogger.traceApi(TAG, "record permission onDenied");
                                MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR,
                                        4);
                                failure(bridgeContext, 4,
                                        "record permission onDenied");
                            }
                        });
                break;
            case STOP_RECORD:
                // Stop needs no permission check and is answered on the calling thread.
                endVoiceTranscribe(bridgeContext);
                break;
            default:
                return super.handleEvent(event, bridgeContext);
        }
        return true;
    }

    @Override
    public void onRelease() {
        // Ends any running transcription on release, using the last stored bridge context.
        endVoiceTranscribe(mBridgeContext);
        super.onRelease();
    }

    private void initVoiceTranscriber() {
        // Clearing the listener on the old instance stops a stale transcriber from sending events
        // into the new session.
        if (mVoiceTranscriber != null) {
            mVoiceTranscriber.setTranscribeListener(null);
            mVoiceTranscriber.stopTranscribe();
        }

        mVoiceTranscriber = IMInterface.getInterfaceImpl().getV2VoiceTranscriber();
        // With no transcriber available, the page gets onerror with code 10001. mVoiceTranscriber
        // stays null, so startVoiceTranscribe skips starting.
        if (mVoiceTranscriber == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TYPE, CALL_BACK_EVENT_ON_ERROR);
            jsonObject.put("errorCode", "10001");
            jsonObject.put("errorMessage", "Init error. No voice transcriber instance.");
            MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, jsonObject);
            return;
        }

        mVoiceTranscriber.setTranscribeListener(new VoiceTranscriberInterface.TranscribeListener() {

            @Override
            public void onStartTranscribe() {
                // The hint is shown only when the gray-release flag is open and both an event and
                // a mini app id are known.
                if (isEappRecordShowPermissionHintFeatureEnable() && mEvent != null && mMiniAppId != null) {
                    MiniAppPermissionHintManager.getInstance().showPermissionHintOnTitleBar(mMiniAppId, mEvent, MiniAppPermissionHintManager.PermissionType.RECORD);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(TYPE, CALL_BACK_EVENT_ON_START);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, jsonObject);
                resetRecognizeResult();
            }

            @Override
            public void onTranscribe(String text) {
                if (text == null) {
                    text = "";
                }

                JSONObject jsonObject = new JSONObject();
                // Each partial text overwrites the previous one, so onStop later sends only the
                // last text received.
                mResult = text;
                jsonObject.put(RESULT, text);
                jsonObject.put(TYPE, CALL_BACK_EVENT_ON_RECONGNIZE);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, jsonObject);
            }

            @Override
            public void onVolumeChange(int volume) {
                //忽略此回调
            }

            @Override
            public void onError(int errorCode, String msg) {
                MiniLogger.traceApi(TAG, "onRecordError: errorCode =", errorCode, "errorMsg =", msg);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put(TYPE, CALL_BACK_EVENT_ON_ERROR);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("errorMessage", msg);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, jsonObject);

                if (isEappRecordShowPermissionHintFeatureEnable() && mEvent != null && mMiniAppId != null) {
                    MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(mMiniAppId, mEvent, MiniAppPermissionHintManager.PermissionType.RECORD);
                }

                // After any error, reset rebuilds the transcriber and its listener so the next
                // start uses a fresh instance; nothing is restarted here.
                reset();
            }

            @Override
            public void onStop() {
                // mResult is not cleared here; the next onStartTranscribe clears it.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(RESULT, mResult);
                jsonObject.put(TYPE, CALL_BACK_EVENT_ON_STOP);
                MiniAppUtil.callBackEvent(mEvent, CALL_BACK_EVENT_TYPE, jsonObject);
                if (isEappRecordShowPermissionHintFeatureEnable() && mEvent != null && mMiniAppId != null) {
                    MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(mMiniAppId, mEvent, MiniAppPermissionHintManager.PermissionType.RECORD);
                }
            }
        });
    }

    private boolean isEappRecordShowPermissionHintFeatureEnable() {
        return RuntimeGrayReleaseManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint");
    }

    private void resetRecognizeResult() {
        mResult = "";
    }


    private void startVoiceTranscribe(H5Event event) {
        // mEvent and mMiniAppId must be set before initVoiceTranscriber, because its error path
        // and the new listener report through them.
        mEvent = event;
        mMiniAppId = MiniAppUtil.getMiniAppIdByEvent(mEvent);
        initVoiceTranscriber();
        // Falls back to MAX_RECORDING_TIME_MILLISECONDS when absent or non-positive; for example,
        // -1 becomes 60000. Larger positive values pass through unchanged.
        int duration = H5Utils.getInt(event.getParam(), "duration", MAX_RECORDING_TIME_MILLISECONDS);
        if (duration <= 0) {
            duration = MAX_RECORDING_TIME_MILLISECONDS;
        }

        mConfig.duration = duration;

        // Skipped when initVoiceTranscriber found no instance; that case has already been reported
        // to the page.
        if (mVoiceTranscriber != null) {
            mVoiceTranscriber.startTranscribe(mConfig);
        }
    }


    private void endVoiceTranscribe(final H5BridgeContext bridgeContext) {
        // success is sent whether or not a transcriber exists.
        if (mVoiceTranscriber != null) {
            mVoiceTranscriber.stopTranscribe();
        }
        success(bridgeContext);
    }

    /**
     * Re-runs initVoiceTranscriber, dropping the current instance's listener and fetching a new
     * one; the listener's onError calls it.
     */
    public void reset() {
        initVoiceTranscriber();
    }

}
