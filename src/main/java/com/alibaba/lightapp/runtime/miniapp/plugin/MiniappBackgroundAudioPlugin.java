/*
 * Lets mini-app pages drive one background audio player. handleEvent sends each registered bridge
 * action to a private handler, which works on the inherited mBackgroundAudioManager and answers
 * through the bridge context. setSrc loads the app's name and icon from the app provider, stores
 * the page's home url, and starts playback with mOnPlayListener, so onPrepare must have run before
 * it. Player callbacks return through that listener. Each state code becomes an event string
 * posted to the page of the last remembered H5Event, plus local broadcasts that show, hide or stop
 * a banner. Title and cover url are only held here and used to fill that banner.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.model.BackgroundAudioCustomConfig;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.lang.ref.SoftReference;

import taurus.AppContextHolder;

public class MiniappBackgroundAudioPlugin extends BaseAudioPlugin {
    private static final String DEFAULT_COVER_IMAGE_URL = "https://cdn.example/default-audio-cover.png";

    private static final String PLAY_BACKGROUND_AUDIO = "playBackgroundAudio";
    private static final String PAUSE_BACKGROUND_AUDIO = "pauseBackgroundAudio";
    private static final String STOP_BACKGROUND_AUDIO = "stopBackgroundAudio";
    private static final String SEEK_BACKGROUND_AUDIO = "setBackgroundAudioSeekPosition";

    private static final String SET_AUDIO_TITLE = "setBackgroundAudioTitleSync";
    private static final String GET_AUDIO_TITLE = "getBackgroundAudioTitleSync";

    private static final String SET_AUDIO_SRC = "setBackgroundAudioSrcSync";
    private static final String GET_AUDIO_SRC = "getBackgroundAudioSrcSync";

    private static final String SET_COVER_URL = "setBackgroundAudioCoverImgUrlSync";
    private static final String GET_COVER_URL = "getBackgroundAudioCoverImgUrlSync";

    private static final String GET_DURATION = "getBackgroundAudioDurationSync";
    private static final String GET_CURRENT_TIME = "getBackgroundAudioCurrentTimeSync";
    private static final String GET_PAUSED_STATUS = "getBackgroundAudioStatusSync";


    private static final String EVENT_ON_PLAY = "onPlay";
    private static final String EVENT_ON_PAUSE = "onPause";
    private static final String EVENT_ON_SEEKED = "onSeeked";
    private static final String EVENT_ON_SEEKING = "onSeeking";

    private static final String EVENT_ON_CAN_PLAY = "onCanplay";
    private static final String EVENT_ON_WAITING = "onWaiting";

    private static final String EVENT_ON_ENDED = "onEnded";
    private static final String EVENT_ON_STOP = "onStop";

    /**
     * Holds the last event from play, pause, stop or setSrc. Page callbacks and the banner's app
     * id are both resolved from it. Until it is set, or after it has been cleared, the error and
     * time-update callbacks send nothing.
     */
    private SoftReference<H5Event> mCurrentEventReference;


    private static final String EVENT_ON_FOCUS_INTERRUPTION_BEGIN = "onInterruptionBegin";


    private static final String EVENT_ON_FOCUS_INTERRUPTION_END = "onInterruptionEnd";

    /**
     * Every notification to the page uses this one bridge name: state changes, errors, time
     * updates and focus changes. The concrete kind goes in a "type" field.
     */
    private static final String CALL_BACK_EVENT_TYPE = "audioManagerEvent";

    /**
     * 音频标题
     */
    private String mAudioTitle;
    /**
     * 封面url
     */
    private String mCoverImgUrl;
    /**
     * Created in onPrepare but given to the manager only in setSrc, so player callbacks arrive
     * only for sources set through that action.
     */
    private OnPlayListener mOnPlayListener;
    /**
     * Set from AppInfo in setSrc. If the provider or the app info is missing, the previous values
     * are kept.
     */
    private String mAppName;
    private String mAppIconUrl;
    /**
     * 小程序首页
     */
    private String mOriginUrl;

    private static final String TAG = "BackgroundAudioPlugin";

    @Override
    public void onPrepare(final H5EventFilter filter) {
        super.onPrepare(filter);
        // A new action needs an entry here as well as a case in handleEvent.
        String[] ACTIONS = {
                PLAY_BACKGROUND_AUDIO,
                PAUSE_BACKGROUND_AUDIO,
                STOP_BACKGROUND_AUDIO,

                SET_AUDIO_TITLE,
                GET_AUDIO_TITLE,
                SET_AUDIO_SRC,
                GET_AUDIO_SRC,
                SET_COVER_URL,
                GET_COVER_URL,

                GET_DURATION,
                GET_CURRENT_TIME,

                SEEK_BACKGROUND_AUDIO,
                GET_PAUSED_STATUS
        };
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // State codes map as follows. Code 1 shows the banner. Codes 2 and 6 hide it and also
        // broadcast a stop. Code 3 only hides it. Codes 8 to 11 only forward an event. Any other
        // code is ignored.
        mOnPlayListener = new OnPlayListener() {
            @Override
            public void onPlayStateListener(String src, int playState) {
                // player state codes reported by the audio manager
                switch (playState) {
                    case 1:
                        addBanner();
                        callbackEvent(EVENT_ON_PLAY);
                        break;
                    case 2:
                        removeBanner();
                        noticeStop();
                        callbackEvent(EVENT_ON_STOP);
                        break;
                    case 3:
                        removeBanner();
                        callbackEvent(EVENT_ON_PAUSE);
                        break;
                    case 6:
                        removeBanner();
                        noticeStop();
                        callbackEvent(EVENT_ON_ENDED);
                        break;
                    case 8:
                        callbackEvent(EVENT_ON_WAITING);
                        break;
                    case 9:
                        callbackEvent(EVENT_ON_SEEKING);
                        break;
                    case 10:
                        callbackEvent(EVENT_ON_SEEKED);
                        break;
                    case 11:
                        callbackEvent(EVENT_ON_CAN_PLAY);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onRequestStart(String url) {
            }

            @Override
            public void onRequestFinsh(String url, int duration) {
            }

            @Override
            public void onProgressListener(String url, int currentMillisecond, int duration) {
                // Progress arrives in milliseconds and is sent as whole seconds, truncated. For
                // example, 2999 ms gives 2 and 3000 ms gives 3.
                callbackTimeUpdateEvent(currentMillisecond / 1000);
            }

            @Override
            public void onPlayErrorListener(String url, int what, String errorMessage) {
                // The player's code and message are forwarded and the banner is hidden. Unlike
                // stop and ended, no stop broadcast is sent.
                callbackErrorEvent(what, errorMessage);
                removeBanner();

            }
        };
    }

    /**
     * 处理 小程序 音频接口
     */
    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext mBridgeContext) {
        String action = event.getAction();
        // Overwrites the inherited context on every call, so it always refers to the latest
        // request.
        this.mBridgeContext = mBridgeContext;
        try {
            switch (action) {
                case PLAY_BACKGROUND_AUDIO:
                    playAudio(event, mBridgeContext);
                    return true;
                case PAUSE_BACKGROUND_AUDIO:
                    pauseAudio(event, mBridgeContext);
                    return true;
                case STOP_BACKGROUND_AUDIO:
                    stopAudio(event, mBridgeContext);
                    return true;
                case SET_AUDIO_TITLE:
                    setTitle(event, mBridgeContext);
                    return true;
                case GET_AUDIO_TITLE:
                    getTitle(mBridgeContext);
                    return true;
                case SET_AUDIO_SRC:
                    setSrc(event, mBridgeContext);
                    return true;
                case GET_AUDIO_SRC:
                    getSrc(mBridgeContext);
                    return true;
                case SET_COVER_URL:
                    setCoverImgUrl(event, mBridgeContext);
                    return true;
                case GET_COVER_URL:
                    getCoverImgUrl(mBridgeContext);
                    return true;
                case GET_DURATION:
                    getDuration(mBridgeContext);
                    return true;
                case GET_CURRENT_TIME:
                    getCurrentTime(mBridgeContext);
                    return true;
                case GET_PAUSED_STATUS:
                    getPausedStatus(mBridgeContext);
                    return true;
                case SEEK_BACKGROUND_AUDIO:
                    seekTo(event, mBridgeContext);
                    return true;
                default:
                    return super.handleEvent(event, mBridgeContext);
            }
        } catch (Throwable e) {
            MiniLogger.traceApi(TAG, "handleEvent error", e.getMessage(), ", action:", action);
            return super.handleEvent(event, mBridgeContext);
        }

    }

    private void playAudio(H5Event event, H5BridgeContext bridgeContext) {
        // Remembers this event so that later state callbacks reach this page.
        setCurrentEvent(event);
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.play();
        }
        success(bridgeContext);
    }

    private H5Event getCurrentEvent() {
        if (mCurrentEventReference != null) {
            return mCurrentEventReference.get();
        }
        return null;
    }

    /**
     * Because the reference is soft, the event can be reclaimed under memory pressure.
     * getCurrentEvent then returns null and page callbacks stop.
     */
    private void setCurrentEvent(H5Event event) {
        mCurrentEventReference = new SoftReference<>(event);
    }

    /**
     * 调节播放进度
     */
    private void seekTo(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject params = event.getParam();
        try {
            // The position is given in seconds and converted to milliseconds, so 12 becomes 12000.
            // A missing position makes the unboxing throw; that is caught here, and success is
            // still reported.
            Integer second = params.getInteger("position");
            mBackgroundAudioManager.seekTo(second * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        success(bridgeContext);
    }

    /**
     * 获取音频标题
     */
    private void getTitle(H5BridgeContext bridgeContext) {
        JSONObject result = new JSONObject();
        result.put("title", mAudioTitle);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * 设置音频标题
     */
    private void setTitle(H5Event event, H5BridgeContext bridgeContext) {
        try {
            JSONObject params = event.getParam();
            // The title is only stored. It appears in the banner the next time a play state
            // arrives.
            mAudioTitle = params.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        success(bridgeContext);
    }

    /**
     * 设置音频 url
     */
    private void setSrc(H5Event event, H5BridgeContext bridgeContext) {
        setCurrentEvent(event);
        // The app id from the event is used to look up the app's display name and icon.
        String appId = getMiniAppId(event, bridgeContext);
        H5AppProvider provider = (H5AppProvider) H5Utils.getProvider(H5AppProvider.class.getName());
        if (provider != null) {
            AppInfo appInfo = provider.getAppInfo(appId);
            if (appInfo != null) {
                mAppName = appInfo.name;
                mAppIconUrl = appInfo.icon_url;
            }
        }
        try {
            JSONObject params = event.getParam();
            String src = params.getString("src");
            // A missing "home" key makes getString return null, which replaces any earlier origin
            // url sent with the banner.
            mOriginUrl = params.getString("home");
            // An empty src leaves the current source untouched but still reports success.
            // Auto-play and no looping are set before the source is handed over.
            if (!TextUtils.isEmpty(src) && mBackgroundAudioManager != null) {
                mBackgroundAudioManager.setAutoPlay(true);
                mBackgroundAudioManager.setLoop(false);
                mBackgroundAudioManager.setSrc(src, mOnPlayListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        success(bridgeContext);
    }

    /**
     * 获取音频 url
     */
    private void getSrc(H5BridgeContext bridgeContext) {
        final String src = mBackgroundAudioManager.getSrc();
        JSONObject result = new JSONObject();
        result.put("src", src);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * 获取总时长
     */
    private void getDuration(H5BridgeContext bridgeContext) {
        // Returned as the manager reports it, with no unit conversion. Seeking and time updates,
        // by contrast, convert between seconds and milliseconds.
        int duration = mBackgroundAudioManager.getDuration();
        JSONObject result = new JSONObject();
        result.put("duration", duration);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * 获取当前时间位置
     */
    private void getCurrentTime(H5BridgeContext bridgeContext) {
        int currentTime = mBackgroundAudioManager.getCurrentTime();
        JSONObject result = new JSONObject();
        result.put("currentTime", currentTime);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * 获取封面url
     */
    private void getCoverImgUrl(H5BridgeContext bridgeContext) {
        JSONObject result = new JSONObject();
        result.put("coverImgUrl", mCoverImgUrl);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * 设置封面url
     */
    private void setCoverImgUrl(H5Event event, H5BridgeContext bridgeContext) {
        try {
            JSONObject params = event.getParam();
            mCoverImgUrl = params.getString("coverImgUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        success(bridgeContext);
    }

    /**
     * 暂停
     */
    private void pauseAudio(H5Event event, H5BridgeContext bridgeContext) {
        setCurrentEvent(event);
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.pause();
        }
        success(bridgeContext);
    }

    /**
     * 停止
     */
    private void stopAudio(H5Event event, H5BridgeContext bridgeContext) {
        setCurrentEvent(event);
        if (mBackgroundAudioManager != null) {
            mBackgroundAudioManager.stop();
        }
        success(bridgeContext);
    }

    /**
     * 获取暂停状态
     */
    private void getPausedStatus(H5BridgeContext bridgeContext) {
        JSONObject result = new JSONObject();
        if (mBackgroundAudioManager != null) {
            // paused is the inverse of isPlaying, so a stopped or unloaded player also reads as
            // paused. With no manager, the result is an empty object.
            result.put("paused", !mBackgroundAudioManager.isPlaying());
        }
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(result);
        }
    }

    /**
     * 后台音频UI
     */
    private void addBanner() {
        // The banner config is looked up by the app id of the remembered event. An app configured
        // to hide the banner gets no broadcast, but the page still receives onPlay.
        BackgroundAudioCustomConfig config = mBackgroundAudioManager.getCustomConfig(getMiniAppId(getCurrentEvent(), null));
        if (config != null && config.isHideBanner()) {
            return;
        }
        Intent intent = new Intent("action_background_audio_top");
        Bundle bundle = new Bundle();
        // The title falls back to the app name when none was set. The cover falls back to the
        // default image.
        bundle.putString("title", TextUtils.isEmpty(mAudioTitle) ? mAppName : mAudioTitle);
        bundle.putString("coverUrl", TextUtils.isEmpty(mCoverImgUrl) ? DEFAULT_COVER_IMAGE_URL : mCoverImgUrl);
        bundle.putString("appName", mAppName);
        bundle.putString("appIconUrl", mAppIconUrl);
        bundle.putString("originUrl", mOriginUrl);
        intent.putExtras(bundle);
        // Only receivers registered with this process's LocalBroadcastManager get the banner
        // broadcasts.
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
    }

    private void removeBanner() {
        Intent intent = new Intent("action_background_audio_hide");
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Sent for stop and for end of playback, but not for pause.
     */
    private void noticeStop() {
        Intent intent = new Intent("action_background_audio_stop");
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
    }


    /**
     * 后台音频状态改变回调
     */
    private void callbackEvent(String type) {
        // State events go to the inherited callbackEvent together with the remembered event.
        callbackEvent(getCurrentEvent(), type, CALL_BACK_EVENT_TYPE, TAG);
    }

    /**
     * If the event, page or bridge is missing, the error is dropped without notice.
     */
    private void callbackErrorEvent(int code, String errMsg) {
        H5Event event = getCurrentEvent();
        if (event != null) {
            H5Page page =  event.getH5page();
            if (page != null) {
                H5Bridge bridge = page.getBridge();
                if (bridge != null) {
                    JSONObject data = new JSONObject();
                    data.put("type", "onError");
                    data.put("errorCode", code);
                    data.put("errorMessage", errMsg);
                    bridge.sendDataWarpToWeb(CALL_BACK_EVENT_TYPE, data, null);
                }
            }
        }
    }

    private void callbackTimeUpdateEvent(int second) {
        H5Event event = getCurrentEvent();
        if (event != null) {
            H5Page page = event.getH5page();
            if (page != null) {
                H5Bridge bridge = page.getBridge();
                if (bridge != null) {
                    JSONObject data = new JSONObject();
                    data.put("type", "onTimeUpdate");
                    data.put("currentTime", second);
                    bridge.sendDataWarpToWeb(CALL_BACK_EVENT_TYPE, data, null);
                }
            }
        }
    }

    @Override
    public void onAudioFocusChanged(boolean isInterrupted) {
        if (isInterrupted) {
            callbackEvent(EVENT_ON_FOCUS_INTERRUPTION_BEGIN);
        } else {
            callbackEvent(EVENT_ON_FOCUS_INTERRUPTION_END);
        }
    }
}
