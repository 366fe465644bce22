/*
 * Bridges two mini-app JavaScript actions, startRecordReco and stopRecordReco, to a
 * VoiceTranscriber so a page can record speech and receive the recognized text. A start request
 * first asks for RECORD_AUDIO. When it is granted, startRecord moves to the UI thread, gets the
 * transcriber if needed, installs a callback bound to that request's event and starts
 * transcription. Progress goes back to the page as recordRecoEvent events whose type field is
 * onstart, onrecognize, onstop or onerror. The callbacks share mRecognizeResult, which builds up
 * the final text, and both stop requests and plugin release go through stopRecord.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.Manifest;
import android.app.Activity;
import android.media.AudioManager;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppPermissionHintManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.StringUtils2;
import taurus.TranscriberCallback;
import taurus.VoiceTranscriber;

public class MiniappRecordRecoPlugin extends MiniBasePlugin {

    private static final String TAG = "MiniappRecordRecoPlugin";
    public static final String START_RECORD = "startRecordReco";
    public static final String STOP_RECORD = "stopRecordReco";

    private static final String CALL_BACK_EVENT_TYPE = "recordRecoEvent";
    //callback type param
    public static final String TYPE = "type";
    public static final String RESULT = "result";
    private static final String CALL_BACK_EVENT_ON_START = "onstart";
    private static final String CALL_BACK_EVENT_ON_ERROR = "onerror";
    private static final String CALL_BACK_EVENT_ON_RECONGNIZE = "onrecognize";
    private static final String CALL_BACK_EVENT_ON_STOP = "onstop";

    /**
     * Created on the first granted start and then reused for every later recording in this plugin
     * instance. If the IM interface returns none, it stays null and each later start repeats the
     * lookup.
     */
    private VoiceTranscriber mVoiceTranscriber;
    /**
     * Holds the bridge context of the most recent handled event, so onRelease, which gets no
     * context of its own, can still answer through it.
     */
    private H5BridgeContext mBridgeContext;
    private static final int CHECK_RECORD_PERMISSION_REQUEST_CODE = 2;
    public static final int ERROR_CODE_IS_RECORDING = 20001;
    public static final int ERROR_ALREADY_START = 1002;
    /**
     * Text confirmed so far in the current recording. Only final segments are appended to it.
     * onstart, onstop and every error except ERROR_ALREADY_START clear it.
     */
    private String mRecognizeResult = "";


    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChanged) {
            if (focusChanged == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChanged == AudioManager.AUDIOFOCUS_LOSS) {
                stopRecord(mBridgeContext);
            }
        }
    };

    /**
     * 首先选择所有后续事件都要处理的topic
     */
    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction(START_RECORD);
        h5EventFilter.addAction(STOP_RECORD);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        // With no event or no bridge context nothing can be answered, so the call goes to the base
        // plugin unchanged.
        if (null == event || null == bridgeContext) {
            return super.handleEvent(event, bridgeContext);
        }
        mBridgeContext = bridgeContext;
        //这里处理每个topic的消息

        Activity activity = event.getActivity();
        final String action = event.getAction();
        switch (action) {
            case START_RECORD:
                // success is sent only from grant, right after startRecord has posted its work to
                // the UI thread. So it confirms the permission, not a running recording; later
                // start problems reach the page as onerror events.
                PermissionHelper.requestPermissions(activity, CHECK_RECORD_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.RECORD_AUDIO},
                        new PermissionResultListener() {
                            @Override
                            public void grant() {
                                MiniLogger.traceApi(TAG, "record permission grant");
                                startRecord(event);
                                success(bridgeContext);
                            }

                            @Override
                            public void onDenied() {
                                super.onDenied();
                                MiniLogger.traceApi(TAG, "record permission onDenied");
                                // Denial and never-ask are answered the same way: an onerror event
                                // to the page and a failure on the bridge, both with code 4.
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
                stopRecord(bridgeContext);
                break;
            // Other actions are left to the base plugin; the two handled actions fall through to
            // return true, which marks them as consumed.
            default:
                return super.handleEvent(event, bridgeContext);
        }
        return true;
    }

    @Override
    public void onRelease() {
        // Stops any running transcription when the plugin is released, answering through the last
        // stored bridge context.
        stopRecord(mBridgeContext);
        super.onRelease();
    }

    private void startRecord(final H5Event event) {
        // Everything below, including getting the transcriber and installing its callback, runs on
        // the UI thread.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVoiceTranscriber == null) {
                    mVoiceTranscriber = IMInterface.getInterfaceImpl().getVoiceTranscriber(2);
                }

                // If the lookup still gives nothing, the page gets an onerror event with code 3
                // and no recording starts. The next start repeats the lookup.
                if (mVoiceTranscriber == null) {
                    MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, CALL_BACK_EVENT_ON_ERROR,
                            3);
                    MiniLogger.traceApi(TAG, "mVoiceTranscriber is null");
                    return;
                }
                // Read once per start, so the callbacks below show and hide the title-bar hint for
                // the same mini app.
                final String miniAppId = MiniAppUtil.getMiniAppIdByEvent(event);

                // 开始
                mVoiceTranscriber.setCallback(new TranscriberCallback() {

                    @Override
                    public void onVoiceStart(String language) {
                        // While the flag is open, shows the record permission hint on the title
                        // bar. Then it tells the page recording began and clears any text left
                        // from an earlier session.
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint", true)) {
                            MiniAppPermissionHintManager.getInstance().showPermissionHintOnTitleBar(miniAppId, event, MiniAppPermissionHintManager.PermissionType.RECORD);
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(TYPE, CALL_BACK_EVENT_ON_START);
                        MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, jsonObject);
                        resetRecognizeResult();
                    }

                    @Override
                    public void onVoiceRecognize(int i, String result) {
                        if (result == null) {
                            result = "";
                        }

                        JSONObject jsonObject = new JSONObject();
                        // Final segments (i == 2) are appended to the accumulator for good; other
                        // segments are only previewed on top of it. Example: with mRecognizeResult
                        // "hello " and result "wor" (i not 2), the page gets "hello wor" and the
                        // accumulator stays "hello ". A following i == 2 with "world" stores and
                        // sends "hello world".
                        if (i == 2) {
                            // 录音结束后的结果
                            mRecognizeResult = StringUtils2.concat(new String[] { mRecognizeResult, result });
                            jsonObject.put(RESULT, mRecognizeResult);
                        } else {
                            jsonObject.put(RESULT, StringUtils2.concat(new String[] { mRecognizeResult, result }));
                        }
                        jsonObject.put(TYPE, CALL_BACK_EVENT_ON_RECONGNIZE);
                        MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, jsonObject);
                    }

                    @Override
                    public void onVoiceComplete(String result) {
                        // onstop carries the result handed in by the transcriber, not
                        // mRecognizeResult. The hint is hidden and the accumulator cleared
                        // afterwards.
                        if (result == null) {
                            result = "";
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(RESULT, result);
                        jsonObject.put(TYPE, CALL_BACK_EVENT_ON_STOP);
                        MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, jsonObject);
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint", true)) {
                            MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(miniAppId, event, MiniAppPermissionHintManager.PermissionType.RECORD);
                        }
                        resetRecognizeResult();
                    }

                    @Override
                    public void onVoiceError(int errorCode, String errorMsg) {
                        MiniLogger.traceApi(TAG, "onRecordError: errorCode =", errorCode, "errorMsg =", errorMsg);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(TYPE, CALL_BACK_EVENT_ON_ERROR);
                        jsonObject.put("errorCode", errorCode);
                        jsonObject.put("errorMessage", errorMsg);
                        MiniAppUtil.callBackEvent(event, CALL_BACK_EVENT_TYPE, jsonObject);

                        //如果errorcode==ERROR_ALREADY_START，说明已经正在录音了，不需要清理状态
                        if (errorCode == ERROR_ALREADY_START) {
                            return;
                        }

                        // Any other error ends the session here: the hint is hidden and the
                        // accumulated text dropped.
                        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_e_app_record_show_permission_hint", true)) {
                            MiniAppPermissionHintManager.getInstance().hidePermissionHintOnTitleBar(miniAppId, event, MiniAppPermissionHintManager.PermissionType.RECORD);
                        }
                        resetRecognizeResult();
                    }
                });

                //调用startRecord 开始流程
                int duration;

                // A missing or non-positive duration falls back to 60000; for example, 0 or -5
                // become 60000. Positive values such as 120000 pass through unchanged, and lang
                // defaults to zh_CN.
                duration = H5Utils.getInt(event.getParam(), "duration", 60000);
                if (duration <= 0) {
                    duration = 60000;
                }

                String language;
                language = H5Utils.getString(event.getParam(), "lang", "zh_CN");
                mVoiceTranscriber.startTranscribe(duration, language);
            }

        });

    }

    /**
     * Called at start, at stop and on ending errors, so each recording begins with empty
     * accumulated text.
     */
    private void resetRecognizeResult() {
        mRecognizeResult = "";
    }

    private void stopRecord(final H5BridgeContext bridgeContext) {

        // Runs on the UI thread, where the transcriber is created. success is sent even when no
        // transcriber exists yet, so stopping with no recording is not treated as an error.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //调用stopRecord 结束流程
                if (mVoiceTranscriber != null) {
                    mVoiceTranscriber.stopTranscribe();
                }
                success(bridgeContext);
            }
        });

    }


}
