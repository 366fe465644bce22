/*
 * Exposes an inner audio player to mini app pages. handleEvent dispatches the JS calls named in
 * the constants to methods that drive or query mBackgroundAudioManager, and player callbacks
 * become events pushed back to the page. Getter and setter calls reply synchronously through the
 * H5BridgeContext. Play-state, progress, error and focus changes are sent later under
 * innerAudioManagerEvent with a type field. Every incoming event overwrites mCurrentEvent and
 * mBridgeContext, so asynchronous events always go to the page of the most recent call.
 * onInitialize turns autoplay and looping off, and onRelease destroys the player before the base
 * class releases.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5CoreNode;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;

/**
 * 小程序声音控制插件
 */
public class MiniappAudioPlugin extends BaseAudioPlugin {
    private static final String TAG = "MiniappAudioPlugin";

    private static final String SET_AUDIO_SRC = "setAudioSrcSync";    //设置声音文件源

    private static final String GET_AUDIO_SRC = "getAudioSrcSync";    // 获取声音文件源

    private static final String SET_AUTO_PLAY = "setAudioAutoPlaySync"; //设置是否自动播放

    private static final String GET_AUTO_PLAY = "getAudioAutoPlaySync"; //获取是否自动播放

    private static final String SET_LOOP  = "setAudioLoopSync";    //设置是否循环播放

    private static final String GET_LOOP = "getAudioLoopSync";    //获取是否循环播放

    private static final String GET_DURATION = "getAudioDurationSync";// 获取声音文件总时长

    private static final String GET_CURRENT_TIME = "getAudioCurrentTimeSync";// 获取声音当前播放进度

    private static final String GET_PAUSED_STATUS = "getAudioPausedSync";    // 获取声音是否已暂停

    private static final String PLAY_AUDIO = "playAudio";

    private static final String PAUSE_AUDIO = "pauseAudio";

    private static final String STOP_AUDIO = "stopAudio";

    private static final String SEEK_AUDIO = "seekAudio";

    private static final String DESTROY_AUDIO = "destroyAudio";


    // js回调事件接口回调名
    private static final String CALL_BACK_EVENT_TYPE = "innerAudioManagerEvent";

    // 播放事件
    private static final String EVENT_ON_PLAY = "onplay";
    // 暂停事件
    private static final String EVENT_ON_PAUSE = "onpause";
    // 播放停止事件
    private static final String EVENT_ON_STOP = "onstop";
    // 可以播放事件
    private static final String EVENT_ON_CAN_PLAY = "oncanplay";
    //播放时间更新事件
    private static final String EVENT_ON_TIME_UPDATE = "ontimeupdate";
    // 等待事件
    private static final String EVENT_ON_WAITING = "onwaiting";
    // 播放结束
    private static final String EVENT_ON_ENDED = "onended";
    // 播放错误事件
    private static final String EVENT_ON_ERROR = "onerror";
    // 开始进行跳转
    private static final String EVENT_ON_SEEKING = "onseeking";
    // 跳转结束
    private static final String EVENT_ON_SEEKED = "onseeked";


    /**
     * Last event seen by handleEvent, whatever its action. The listener callbacks reach the page
     * bridge through it and drop their events while it is null.
     */
    private H5Event mCurrentEvent;

    /**
     * Created in onPrepare and passed to the player on every setSrc call.
     */
    private OnPlayListener mOnPlayListener;

    /**
     * Turns autoplay and looping off once the base class has initialized; nothing changes when
     * there is no player.
     */
    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.setAutoPlay(false);
            mBackgroundAudioManager.setLoop(false);
        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // add your own action to event filter
        filter.a(SET_AUDIO_SRC);
        filter.a(GET_AUDIO_SRC);
        filter.a(SET_AUTO_PLAY);
        filter.a(GET_AUTO_PLAY);

        filter.a(SET_LOOP);
        filter.a(GET_LOOP);

        filter.a(GET_DURATION);
        filter.a(GET_CURRENT_TIME);
        filter.a(GET_PAUSED_STATUS);

        filter.a(PLAY_AUDIO);
        filter.a(PAUSE_AUDIO);
        filter.a(STOP_AUDIO);
        filter.a(SEEK_AUDIO);
        filter.a(DESTROY_AUDIO);

        // Maps player states to event names: 1 play, 2 stop, 3 pause, 6 ended, 8 waiting, 9
        // seeking, 10 seeked, 11 canplay. Any other state sends nothing.
        mOnPlayListener = new OnPlayListener() {
            @Override
            public void onPlayStateListener(String key, int state) {
                switch (state) {
                    case 1: // 开始播放
                        callbackEvent(EVENT_ON_PLAY);
                        break;

                    case 2: // 播放停止
                        callbackEvent(EVENT_ON_STOP);
                        break;

                    case 6: // 播放结束
                        callbackEvent(EVENT_ON_ENDED);
                        break;

                    case 11:
                        callbackEvent(EVENT_ON_CAN_PLAY);
                        break;

                    case 3:
                        callbackEvent(EVENT_ON_PAUSE);
                        break;

                    case 9: //开始跳转
                        callbackEvent(EVENT_ON_SEEKING);
                        break;

                    case 10: //跳转结束
                        callbackEvent(EVENT_ON_SEEKED);
                        break;


                    case 8:
                        callbackEvent(EVENT_ON_WAITING);
                        break;
                }
            }

            @Override
            public void onRequestFinsh(String key, int time) {
            }

            @Override
            public void onRequestStart(String key) {

            }

            // Integer division drops the remainder, so a progress of 2500 is sent as currentTime
            // 2. The duration is not forwarded.
            @Override
            public void onProgressListener(String key, int progress, int duration) {
                callbackTimeUpdateEvent(progress / 1000);
            }

            // Errors go out as an onerror event carrying the player's code and message, not
            // through the bridge context.
            @Override
            public void onPlayErrorListener(String key, int what, String msg) {
                callbackErrorEvent(what, msg);
            }
        };
    }

    /**
     * Both fields are stored before dispatch, even for actions the base class handles, so later
     * callbacks target this event's page.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        mCurrentEvent = event;
        mBridgeContext = context;
        String action = event.getAction();
        // Any throwable from a handler is logged, and control then falls through to the base
        // handler. This includes the NullPointerException that a null action causes in the string
        // switch.
        try {
            switch (action) {
                case SET_AUDIO_SRC:
                    setSrc(event, context);
                    return true;

                case GET_AUDIO_SRC:
                    getSrc(context);
                    return true;

                case SET_AUTO_PLAY:
                    setAutoPlay(event, context);
                    return true;

                case GET_AUTO_PLAY:
                    getAutoPlay(context);
                    return true;

                case SET_LOOP:
                    setLoop(event, context);
                    return true;

                case GET_LOOP:
                    getLoop(context);
                    return true;

                case GET_DURATION:
                    getDuration(context);
                    return true;

                case GET_CURRENT_TIME:
                    getCurrentTime(context);
                    return true;

                case GET_PAUSED_STATUS:
                    getPausedStatus(context);
                    return true;

                case PLAY_AUDIO:
                    playAudio(context);
                    return true;

                case PAUSE_AUDIO:
                    pauseAudio(context);
                    return true;

                case STOP_AUDIO:
                    stopAudio(context);
                    return true;

                case SEEK_AUDIO:
                    seekTo(event, context);
                    return true;

                case DESTROY_AUDIO:
                    destroy(context);
                    return true;

                default:
                    break;
            }
        } catch (Throwable e) {
            MiniLogger.traceApi(TAG, "handleEvent error", e.getMessage(), ", action:", action);
        }

        return super.handleEvent(event, context);
    }

    /**
     * Destroying first reports success on the stored context, and only then does the base class
     * release its own state.
     */
    @Override
    public void onRelease() {
        destroy(mBridgeContext);
        super.onRelease();
    }

    //设置js的播放的声音的路径
    @SuppressWarnings("unchecked")
    private void setSrc(H5Event event, H5BridgeContext context) {
        try {
            JSONObject param = event.getParam();
            String audioPath = param.getString("src");
            // startTime is optional; if reading it throws, it stays 0. It is multiplied by 1000
            // and truncated, so 1.5 becomes 1500.
            double startTime = 0;
            try {
                startTime = param.getDouble("startTime");
            } catch (Throwable ignore) {
            }
            // An empty src sends an onerror event with code 2, and a missing player sends code 3.
            // Both return before the empty sync result at the end. A caught exception also sends
            // code 3 but still falls through to that result.
            if (TextUtils.isEmpty(audioPath)) {
                //audioPath不能为空字符
                MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, "onerror", 2);
                return;
            }
            if (mBackgroundAudioManager == null) {
                MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, "onerror", 3);
                MiniLogger.traceApi(TAG, "impossible! mBackgroundAudioManager is null!");
                return;
            }
            mBackgroundAudioManager.setSrc(audioPath, mOnPlayListener, (int) (startTime * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            MiniAppUtil.callBackErrorEvent(event, CALL_BACK_EVENT_TYPE, "onerror", 3);
            MiniLogger.traceApi(TAG, "setSrc error, " + e.getMessage());
        }
        MiniAppUtil.callBackEmptyResultForSyncFunc(context);
    }

    //  获取js设置的声音路径
    private void getSrc(H5BridgeContext context) {
        // Without a player, no reply is sent.
        if (mBackgroundAudioManager == null) {
            return;
        }
        String audioPath = mBackgroundAudioManager.getSrc();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("src", audioPath);
        context.sendBridgeResult(jsonObject);
    }

    //  设置自动播放
    private void setAutoPlay(H5Event event, H5BridgeContext bridgeContext) {
        try {
            JSONObject param = event.getParam();
            // Boolean.parseBoolean gives true only for the text true in any case, so a missing
            // value or any other text turns autoplay off. The empty sync result is sent even if
            // parsing throws.
            String autoPlay = param.getString("autoplay");
            boolean isAutoPlay = Boolean.parseBoolean(autoPlay);
            if (mBackgroundAudioManager != null) {
                mBackgroundAudioManager.setAutoPlay(isAutoPlay);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        MiniAppUtil.callBackEmptyResultForSyncFunc(bridgeContext);
    }

    // 获取是否自动播放
    private void getAutoPlay(H5BridgeContext bridgeContext) {
        // A missing player or context, or a query that throws, falls back to the empty sync result
        // instead of an autoplay value.
        if (mBackgroundAudioManager == null || bridgeContext == null) {
            MiniAppUtil.callBackEmptyResultForSyncFunc(bridgeContext);
            return;
        }
        try {
            boolean isAutoPlay = mBackgroundAudioManager.isAutoPlay();
            JSONObject result = new JSONObject();
            result.put("autoplay", isAutoPlay);
            bridgeContext.sendBridgeResult(result);
        } catch (Throwable e) {
            e.printStackTrace();
            MiniAppUtil.callBackEmptyResultForSyncFunc(bridgeContext);
        }
    }

    //  设置是否循环播放 true or false
    private void setLoop(H5Event event, H5BridgeContext context) {
        try {
            JSONObject param = event.getParam();
            // Same parsing rule as setAutoPlay: only the text true, in any case, enables looping.
            String loop = param.getString("loop");
            boolean isLoop = Boolean.parseBoolean(loop);
            if (mBackgroundAudioManager != null) {
                mBackgroundAudioManager.setLoop(isLoop);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        MiniAppUtil.callBackEmptyResultForSyncFunc(context);
    }

    // 获取是否循环播放
    private void getLoop(H5BridgeContext context) {
        // Falls back to the empty sync result when the player or context is missing or the query
        // throws.
        if (mBackgroundAudioManager == null || context == null) {
            MiniAppUtil.callBackEmptyResultForSyncFunc(context);
            return;
        }
        try {
            boolean isLoop = mBackgroundAudioManager.isLoop();
            JSONObject result = new JSONObject();
            result.put("loop", isLoop);
            context.sendBridgeResult(result);
        } catch (Throwable e) {
            e.printStackTrace();
            MiniAppUtil.callBackEmptyResultForSyncFunc(context);
        }
    }

    // 获取声音文件总时长
    private void getDuration(H5BridgeContext context) {
        if (mBackgroundAudioManager == null) {
            MiniAppUtil.callBackEmptyResultForSyncFunc(context);
            return;
        }
        // Converted by transMillisec2Sec, so 2500 becomes 2.5 and -1 stays -1.
        int duration = mBackgroundAudioManager.getDuration();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("duration", transMillisec2Sec(duration));
        context.sendBridgeResult(jsonObject);
    }

    //获取声音当前播放的时间
    private void getCurrentTime(H5BridgeContext context) {
        if (mBackgroundAudioManager == null) {
            MiniAppUtil.callBackEmptyResultForSyncFunc(context);
            return;
        }
        // Same conversion as getDuration: 1234 becomes 1.234.
        int currentTime = mBackgroundAudioManager.getCurrentTime();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("currentTime", transMillisec2Sec(currentTime));
        context.sendBridgeResult(jsonObject);
    }

    //  开始播放音频
    private void playAudio(H5BridgeContext context) {
        // play, pause and stop all report success even when there is no player.
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.play();
        }
        success(context);
    }

    // 暂停音频播放
    private void pauseAudio(H5BridgeContext context) {
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.pause();
        }
        success(context);
    }

    //停止音频播放
    private void stopAudio(H5BridgeContext context) {
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.stop();
        }
        success(context);
    }

    /**
     * position is multiplied by 1000 and truncated, so 3.25 becomes 3250. Any exception from
     * reading it or from seeking is printed, and success is still returned.
     */
    private void seekTo(final H5Event event, H5BridgeContext context) {
        JSONObject param = event.getParam();
        try {
            double position = param.getDouble("position");
            mBackgroundAudioManager.seekTo((int) (position * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        success(context);
    }

    /**
     * Shared by the destroyAudio call and onRelease. Success is sent on the given context whether
     * or not a player exists.
     */
    private void destroy(H5BridgeContext context) {
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.destroy();
        }
        success(context);
    }

    private void getPausedStatus(H5BridgeContext context) {
        if (mBackgroundAudioManager == null) {
            MiniAppUtil.callBackEmptyResultForSyncFunc(context);
            return;
        }
        // paused is the inverse of isPlaying, so a stopped or never-started player also reads as
        // paused.
        boolean isPlaying = mBackgroundAudioManager.isPlaying();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("paused", !isPlaying);
        context.sendBridgeResult(jsonObject);
    }

    /**
     * Delegates to the base class with the most recent event and the shared callback name.
     */
    private void callbackEvent(String type) {
        callbackEvent(mCurrentEvent, type, CALL_BACK_EVENT_TYPE, TAG);
    }

    /**
     * The event, its page or the page's bridge may each be missing; any null drops the error
     * without notice.
     */
    private void callbackErrorEvent(int errorCode, String errorMsg) {
        if (mCurrentEvent == null) {
            return;
        }
        H5Page h5Page = mCurrentEvent.getH5page();
        if (h5Page == null) {
            return;
        }
        H5Bridge mBridge = h5Page.getBridge();
        if (mBridge == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("type", "onerror");
        object.put("errorCode", errorCode);
        object.put("errorMessage", errorMsg);
        mBridge.sendDataWarpToWeb(CALL_BACK_EVENT_TYPE, object, null);
    }

    /**
     * Follows the same null-tolerant path as callbackErrorEvent. currentTime is the truncated
     * whole number from onProgressListener.
     */
    private void callbackTimeUpdateEvent(int currentTime) {
        if (mCurrentEvent == null) {
            return;
        }
        H5Page h5Page = mCurrentEvent.getH5page();
        if (h5Page == null) {
            return;
        }
        H5Bridge mBridge = h5Page.getBridge();
        if (mBridge == null) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("type", EVENT_ON_TIME_UPDATE);
        object.put("currentTime", currentTime);
        mBridge.sendDataWarpToWeb(CALL_BACK_EVENT_TYPE, object, null);
    }

    /**
     * true maps to oninterruptionbegin and false to oninterruptionend.
     */
    @Override
    public void onAudioFocusChanged(boolean isFocusLose) {
        callbackEvent(isFocusLose ? EVENT_ON_FOCUS_INTERRUPTION_BEGIN : EVENT_ON_FOCUS_INTERRUPTION_END);
    }

    /**
     * -1 is passed through unchanged instead of becoming -0.001. Any other value is divided by
     * 1000.0, so 2500 becomes 2.5.
     */
    private double transMillisec2Sec(int millisec) {
        if (millisec == -1) {
            return millisec;
        }
        return millisec / 1000.0;
    }

    /**
     * Declared last, but as compile-time constants they are usable by onAudioFocusChanged above.
     */
    private static final String EVENT_ON_FOCUS_INTERRUPTION_BEGIN = "oninterruptionbegin";
    private static final String EVENT_ON_FOCUS_INTERRUPTION_END = "oninterruptionend";
}
