/*
 * Hosts a web page's video element as a native embedded view: the web container asks for the view,
 * then sends render properties and control messages that become calls on a VideoPlayer and its
 * on-screen controller. Player events flow back to the page as named bridge events, each tagged
 * with the element id so the page can tell several videos apart. getView must run first, since it
 * creates the player, its config and its listeners; onReceivedRender and the message handlers do
 * nothing useful before that. The class also tracks full-screen state across detach and resume,
 * takes snapshots on a worker thread, and reports how long the first play of each source took.
 */
package com.alibaba.lightapp.runtime.miniapp.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.videokit.base.VideoKitInterface;
import com.alibaba.android.dingtalk.videokit.base.model.DDPlayerType;
import com.alibaba.android.dingtalk.videokit.base.model.SubBusinessTypeKey;
import com.alibaba.android.dingtalk.videokit.base.sdk.MediaAspectRatio;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.adapter.DingDingVideoConfigAdapter;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.taobao.dd.mediaplay.MediaPlayCenter;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.CacheDirProvider;
import taurus.DataCallback;
import taurus.LogAdapter;
import taurus.MainThreadHandler3;
import taurus.MediaLifecycleListener;
import taurus.MediaPlayerControl;
import taurus.Md5Util;
import taurus.PlayerControllerBase;
import taurus.ResourceLoader;
import taurus.VideoConfigAdapterHolder;
import taurus.VideoPlayer;
import taurus.VideoViewConfig;

/**
 * 视频播放 video 组件
 */
public class MiniEmbedVideoViewV2 extends H5BaseEmbedView {
    private static final String TAG = "MiniEmbedVideoViewV2";

    private static final String PROPS_SRC = "src";
    private static final String PROPS_AUTOPLAY = "autoplay";
    private static final String PROPS_CONTROLS = "controls";
    private static final String PROPS_LOOP = "loop";
    private static final String PROPS_OBJECT_FIT = "objectFit";
    private static final String PROPS_MUTED = "muted";
    private static final String PROPS_DURATION = "duration";
    private static final String KEY_QUALITY = "quality";
    private static final String QUALITY_COMPRESSED = "compressed";
    private static final String QUALITY_RAW = "raw";
    private static final String PROPS_CACHE = "usecache";
    private static final String PROPS_LIVE = "live";
    private static final String ACTION_PLAY = "play";
    private static final String ACTION_PAUSE = "pause";
    private static final String ACTION_STOP = "stop";
    private static final String ACTION_SEEK = "seek";
    private static final String ACTION_PLAY_BACK_RATE = "playbackRate";
    private static final String ACTION_REQUEST_FULL_SCREEN = "requestFullScreen";
    private static final String ACTION_EXIT_FULL_SCREEN = "exitFullScreen";
    private static final String ACTION_SNAPSHOT = "snapshot";
    private static final String ACTION_MUTE = "mute";
    private static final String EVENT_PLAY = "nbcomponent.video.bindplay";
    private static final String EVENT_PAUSE = "nbcomponent.video.bindpause";
    private static final String EVENT_ENDED = "nbcomponent.video.bindended";
    private static final String EVENT_TIME_UPDATE = "nbcomponent.video.bindtimeupdate";
    private static final String EVENT_FULL_SCREEN_CHANGE = "nbcomponent.video.bindfullscreenchange";
    private static final String EVENT_WAITING = "nbcomponent.video.bindwaiting";
    private static final String EVENT_ERROR = "nbcomponent.video.binderror";
    /**
     * Upper bound on snapshot capture attempts in doSnapshot; out-of-memory errors and other
     * throwables both count toward it.
     */
    private static final int MAX_TRY_COUNT = 3;
    private static final int DEFAULT_SYSTEM_UI_STATUS_VALUE = 9472;
    /**
     * Delay in milliseconds before hideControlRunner runs; hideControlDelay restarts this timer on
     * every call.
     */
    @SuppressWarnings("deprecation")
    private static final int HIDE_CONTROL_BAR_DELAY = 5000;
    /**
     * Error code passed to reportStatus for a successful first start; any other value is treated
     * as a player error code.
     */
    private static final int ERROR_CODE_SUCCESS = 0;

    /**
     * Coordinates of the last ACTION_DOWN, kept so setControlEvent can compare them with the
     * ACTION_UP position to detect a tap.
     */
    private static float sPrevTouchX;
    private static float sPrevTouchY;

    /**
     * Created lazily in initVideoView and set to null only in onWebViewDestory, so most methods
     * check it before use.
     */
    private VideoPlayer mVideoKit;
    /**
     * On-screen control bar; created in setControls, and dropped on detach or destroy so that a
     * later setControls call creates a new one.
     */
    private PlayerControllerBase mController;
    /**
     * Overlay that covers the video surface until rendering starts; created on the main thread by
     * setCoverImg and hidden from onMediaInfo.
     */
    private ImageView mCoverImgView;
    private VideoViewConfig mConfig;
    private View.OnTouchListener mFullScreenTouchListener;
    private View.OnTouchListener mTouchListener;
    /**
     * Maps a local resource url to the file path it resolved to, so the same url set again skips
     * the background lookup; holds at most 20 entries.
     */
    private final LruCache<String, String> mLRUCache = new LruCache<>(20);
    private boolean mIsSetControl;
    /**
     * Read once from the "live" attribute in initVideoView; it selects the decoder type and stops
     * looping from being applied.
     */
    private boolean mIsLive;
    private boolean mAutoPlay;
    private MediaLifecycleListener mMediaPlayLifecycleListener;
    private boolean mFullScreen = false;
    private String mSrc;
    private boolean mUseCache = true;
    /**
     * Player state saved on detach; onEmbedViewAttachedToWebView compares it with 3 to decide
     * whether to resume.
     */
    private int mStateBeforeDetach = 0;
    private boolean mIsKeyboardShownWhenFullScreen;
    /**
     * Set when the view left the web view while in full screen, so getView and onWebViewResume can
     * pull the player view out of its current parent before it is reused.
     */
    private boolean mIsFullScreenWhenLeave;
    /**
     * System UI visibility saved when entering full screen and restored by fixSystemUIStatus when
     * leaving it; starts at the default constant until full screen is first entered.
     */
    private int mSystemUIValueOriginValue = DEFAULT_SYSTEM_UI_STATUS_VALUE;
    /**
     * True from setSrc until the first start, pause, completion or error event, so only the first
     * play of each source is timed and reported.
     */
    private boolean isFirstPlay = false;
    /**
     * Time in milliseconds when play was requested for a new source; reportStatus subtracts it
     * from the current time to get the start-up cost.
     */
    private long mReceivedPlayStartTime;
    /**
     * Set and cleared by the start, pause and completion callbacks; hideControlRunner acts only
     * while it is true.
     */
    private boolean mIsPlaying;
    /**
     * Value of the "id" attribute, added to every outgoing event as "element".
     */
    private String mElementId;

    /**
     * Loads the ffmpeg library in the background when both switches allow it; the null listener
     * means the outcome is only logged.
     */
    public MiniEmbedVideoViewV2() {
        if (SchemeHelper.isEnableLoadSoLibrary() && RuntimeUtil.isConfigSwitchEnabled("hybrid_video_check_dynamic_so", true)) {
            checkFfmpeg(null);
        }
    }

    @Override
    public View getSpecialRestoreView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        return null;
    }

    @Override
    public Bitmap getSnapshot(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        return null;
    }

    /**
     * Builds the player on first use, or after onWebViewDestory has dropped it, and always returns
     * the player's view. Returns null when the context reference is gone, in which case nothing is
     * created.
     */
    @Override
    public View getView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        // The element id is read before initVideoView so it is already set for events fired while
        // the player is being set up.
        if (mVideoKit == null || mVideoKit.getView() == null) {
            if (mContext == null || mContext.get() == null) {
                return null;
            }
            if (map != null) {
                mElementId = map.get("id");
            }
            initVideoView(layoutWidth, layoutHeight, map);
        }

        // A view that went full screen before detaching may still have a parent; removing it lets
        // the container attach it again without the child-already-has-a-parent failure.
        if (mIsFullScreenWhenLeave) {
            mIsFullScreenWhenLeave = false;
            removeVideoViewParent();
        }
        return mVideoKit.getView();
    }

    @Override
    public void triggerPreSnapshot() {

    }

    /**
     * setControls rebuilds the controller that onEmbedViewDetachedFromWebView reset and dropped,
     * keeping the last controls setting.
     */
    @Override
    public void onEmbedViewAttachedToWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        if (mVideoKit != null) {
            setControls(mIsSetControl);
            //如果是播放状态则继续播放
            if (mStateBeforeDetach == 3) {
                mVideoKit.start();
            }
        }
    }

    /**
     * Leaves full screen first and remembers it, so getView and onWebViewResume can detach the
     * view on return.
     */
    @Override
    public void onEmbedViewDetachedFromWebView(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {
        if (mFullScreen) {
            setFullScreen(false);
            mIsFullScreenWhenLeave = true;
        } else {
            mIsFullScreenWhenLeave = false;
        }
        // The state is captured before pause so the value reflects what the user saw, not the
        // paused state that pause causes.
        if (mVideoKit != null) {
            mStateBeforeDetach = mVideoKit.getCurrentState();
            mVideoKit.pause();
        }
        // The controller is reset and dropped here; reattachment creates a fresh one through
        // setControls.
        if (mController != null) {
            mController.reset();
            mController = null;
        }
    }

    @Override
    public void onEmbedViewDestory(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map) {

    }

    @Override
    public void onEmbedViewParamChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, String[] strings, String[] strings1) {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int layoutWidth, int layoutHeight, String customId, String customType, Map<String, String> map, int visibility) {

    }

    /**
     * Only detaches the view; playback is not resumed here, which is left to
     * onEmbedViewAttachedToWebView.
     */
    @Override
    public void onWebViewResume() {
        if (mIsFullScreenWhenLeave) {
            removeVideoViewParent();
        }
    }

    /**
     * Pauses without saving state, so resuming the web view does not restart playback on its own.
     */
    @Override
    public void onWebViewPause() {
        if (mVideoKit != null) {
            mVideoKit.pause();
        }
    }

    /**
     * Tears down in order: controller first, since it was created around the player, then release
     * and destroy the player and drop the reference so getView creates a new one.
     */
    @Override
    public void onWebViewDestory() {
        if (mController != null) {
            mController.reset();
            mController = null;
        }
        if (mVideoKit != null) {
            mVideoKit.release();
            mVideoKit.destroy();
            mVideoKit = null;
        }
    }

    /**
     * Maps each bridge action name to one player operation; unknown actions are ignored.
     */
    @Override
    public void onReceivedMessage(String action, JSONObject jsonObject, H5BridgeContext h5BridgeContext) {
        if (ACTION_PLAY.equals(action)) {
            play();
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_SEEK.equals(action)) {
            // getInteger returns an Integer, so a missing "position" unboxes null and throws,
            // which the catch swallows, leaving the position unchanged.
            try {
                seek(jsonObject.getInteger("position"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_PLAY_BACK_RATE.equals(action)) {
            try {
                setPlaySpeed(jsonObject.getFloatValue("rate"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ACTION_REQUEST_FULL_SCREEN.equals(action)) {
            setFullScreen(true);
        } else if (ACTION_EXIT_FULL_SCREEN.equals(action)) {
            setFullScreen(false);
        } else if (ACTION_SNAPSHOT.equals(action)) {
            snapshot(jsonObject, h5BridgeContext);
        } else if (ACTION_MUTE.equals(action)) {
            setMuted(jsonObject.getBooleanValue("ison"));
        }
    }

    /**
     * Applies the element's properties on each render pass. Fails the bridge call with code 10000
     * when getView has not created the player yet.
     */
    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext h5BridgeContext) {
        if (mVideoKit == null) {
            h5BridgeContext.sendError(10000, "mVideoKit is null");
            return;
        }
        try {
            // setup runs on every render, before the source and properties are applied.
            mVideoKit.setup();
            String src = jsonObject.getString(PROPS_SRC);
            // Only a non-empty source that differs from the current one restarts the player; the
            // old stream is released with stop before the new path is set. An empty source keeps
            // the current one.
            if (!TextUtils.isEmpty(src) && !src.equals(mSrc)) {
                stop();
                setSrc(src);
            }
            setAutoPlay(jsonObject.getBooleanValue(PROPS_AUTOPLAY));
            setControls(jsonObject.getBooleanValue(PROPS_CONTROLS));
            setLoop(jsonObject.getBooleanValue(PROPS_LOOP));
            setMuted(jsonObject.getBooleanValue(PROPS_MUTED));
            setScale(jsonObject.getString(PROPS_OBJECT_FIT));
            setCache(jsonObject.getBooleanValue(PROPS_CACHE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the properties are set, an idle player either starts when autoplay is on or shows
        // the cover overlay, so the page never shows a blank surface.
        if (mVideoKit != null && !mVideoKit.isPlaying()) {
            if (mAutoPlay) {
                play();
            } else {
                setCoverImg(true);
            }
        }
    }

    /**
     * 全屏后，返回小程序，移除 videoView
     */
    private void removeVideoViewParent() {
        if (mVideoKit == null) {
            return;
        }
        // Assumes the player view exists; removal is skipped when it has no parent.
        ViewGroup parentView = (ViewGroup) mVideoKit.getView().getParent();
        if (parentView != null) {
            parentView.removeView(mVideoKit.getView());
        }
    }

    /**
     * Creates the player and wires up config, touch handling, logging, cover, controls and
     * lifecycle listeners, in that order.
     */
    private void initVideoView(int layoutWidth, int layoutHeight, Map<String, String> map) {
        mIsLive = false;
        if (map != null) {
            //判断是否有直播属性
            if (map.containsKey(PROPS_LIVE)) {
                // parseBoolean yields true only for "true", ignoring case; any other value,
                // including null, means not live.
                mIsLive = Boolean.parseBoolean(map.get(PROPS_LIVE));
            }
        }
        // The gray switch selects which factory overload builds the player; both use the light-app
        // video business key.
        if (GrayUtil.isUseVideoKitSdkUpdate()) {
            mVideoKit = VideoKitInterface.getInterfaceImpl().createVideoKit(mContext.get(), SubBusinessTypeKey.LIGHTAPP_VIDEO, DDPlayerType.DD_PLAYER_TYPE_TAOBAO);
        } else {
            mVideoKit = VideoKitInterface.getInterfaceImpl().createVideoKit(mContext.get(), SubBusinessTypeKey.LIGHTAPP_VIDEO.getKey());
        }
        // mIsLive must be set before this call, because initConfig reads it to choose the decoder,
        // and the config is built only once.
        initConfig();
        initTouchListeners();
        mVideoKit.setLogAdapter(new LogAdapter() {
            @Override
            public void onLogv(String moduleName, String logText) {

            }

            @Override
            public void onLogi(String moduleName, String logText) {

            }

            @Override
            public void onLogd(String moduleName, String logText) {

            }

            @Override
            public void onLoge(String moduleName, String logText) {
                MiniLogger.traceApi(TAG, moduleName, mSrc, "error =", logText);
            }

            @Override
            public void onLogw(String moduleName, String logText) {

            }
        });
        // Live playback is enabled on the player only on the updated-SDK path, and only when the
        // player is a MediaPlayCenter.
        if (GrayUtil.isUseVideoKitSdkUpdate()) {
            if (mVideoKit instanceof MediaPlayCenter) {
                ((MediaPlayCenter) mVideoKit).setEmbedLivePlay(true);
            }
        }
        // The touch listener is attached only after initTouchListeners has created it; attaching
        // earlier would set a null listener.
        setCoverImg(false);
        setControls(true);
        registerMediaListeners();
        mVideoKit.getView().setOnTouchListener(mTouchListener);
        // Assigns a static holder, so the adapter is replaced for every player in the process each
        // time a view is initialised.
        VideoConfigAdapterHolder.adapter = new DingDingVideoConfigAdapter();
    }

    /**
     * Builds the lifecycle listener once and registers it with the current player, so a recreated
     * player reuses the same listener object.
     */
    private void registerMediaListeners() {
        if (mMediaPlayLifecycleListener == null) {
            mMediaPlayLifecycleListener = new MediaLifecycleListener() {
                @Override
                public void onMediaPrepared(MediaPlayerControl player) {
                    MiniLogger.traceApi(TAG, "onPrepared", mSrc);
                }

                @Override
                public void onMediaStart(MediaPlayerControl player) {
                    MiniLogger.traceApi(TAG, "onStart", mSrc);
                    // isFirstPlay is still true here only for the first start after setSrc; for
                    // example, play at 1000 ms and start at 1350 ms report a cost of 350 ms.
                    if (isFirstPlay) {
                        reportStatus(mReceivedPlayStartTime, ERROR_CODE_SUCCESS, null);
                    }
                    mIsPlaying = true;
                    hideControlDelay();
                    dispatchEvent(EVENT_PLAY, null);
                    mVideoKit.setKeepScreenOn(true); //避免播放时灭屏
                    isFirstPlay = false;
                }

                @Override
                public void onMediaPause(MediaPlayerControl player, boolean stillPlayAudio) {
                    MiniLogger.traceApi(TAG, "onPause", mSrc);
                    mIsPlaying = false;
                    dispatchEvent(EVENT_PAUSE, null);
                    mVideoKit.setKeepScreenOn(false);
                    isFirstPlay = false;
                }

                @Override
                public void onMediaSeekComplete(MediaPlayerControl player) {

                }

                // Reports the error to statistics and to the page, then, when the gray feature is
                // open, releases the player and sets the same source again so it can be played
                // again.
                @Override
                public void onMediaError(MediaPlayerControl player, int what, int errorExtra) {
                    logErrorAndReport(what, errorExtra);
                    JSONObject data = new JSONObject();
                    data.put("errorCode", what);
                    data.put("errorMessage", errorExtra);
                    dispatchEvent(EVENT_ERROR, data);
                    //出错后重置播放器并重新设置播放地址
                    if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5015x_fix_mini_video_android") && mVideoKit != null) {
                        mVideoKit.release();
                        mVideoKit.setVideoPath(mSrc);
                    }
                    isFirstPlay = false;
                }

                @Override
                public void onMediaComplete(MediaPlayerControl player) {
                    MiniLogger.traceApi(TAG, "onCompletion", mSrc);
                    mIsPlaying = false;
                    dispatchEvent(EVENT_ENDED, null);
                    mVideoKit.setKeepScreenOn(false);
                    //播放结束后重置播放器并重新设置播放地址
                    if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5015x_fix_mini_video_android") && mVideoKit != null) {
                        mVideoKit.release();
                        mVideoKit.setVideoPath(mSrc);
                    }
                    isFirstPlay = false;
                }

                @Override
                public void onMediaClose() {

                }

                @Override
                public void onMediaInfo(MediaPlayerControl player, long what, long extra, long vdNetMetrics, Object o) {
                    MiniLogger.traceApi(TAG, "onInfo", mSrc, ", what =", what, ", l1 =", extra, ", l2 =", vdNetMetrics, ", o =", o);
                    // Only the two info codes below are acted on; all others are just logged.
                    switch ((int) what) {
                        // 视频开始渲染
                        case 3: {
                            if (mCoverImgView != null && mVideoKit != null && mVideoKit.getView() != null) {
                                // Posted to the main thread because the callback may run elsewhere
                                // and the views must be changed on the UI thread.
                                ExecutorUtils.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCoverImgView.setVisibility(View.GONE);
                                        mVideoKit.getView().invalidate();
                                    }
                                });
                            }
                            return;
                        }
                        // 开始缓冲
                        case 701: {
                            dispatchEvent(EVENT_WAITING, null);
                            return;
                        }
                    }
                }

                @Override
                public void onMediaSeekTo(int position) {

                }

                @Override
                public void onMediaProgressChanged(int currentPosition, int bufferPercent, int bufferPosition) {

                }

                @Override
                public void onMediaPlay(MediaPlayerControl player) {

                }
            };
        }
        mVideoKit.registerMediaLifecycleListener(mMediaPlayLifecycleListener);
    }

    /**
     * Builds the config once, keeping it in mConfig so setCache can change cacheKey and apply it
     * again; every call passes the config to the player.
     */
    private void initConfig() {
        if (mConfig == null) {
            mConfig = new VideoViewConfig("DingtalkEAppVideo");
            mConfig.renderType = 2;
            // 直播与点播使用不同的解码器
            mConfig.decoderType = mIsLive ? 0 : 2;
            mConfig.playerType = 3;
            mConfig.scaleType = 1;
            mConfig.subBusinessType = SubBusinessTypeKey.LIGHTAPP_VIDEO.getKey();
            mConfig.enableUpdateLiveMediaUrl = true;
        }
        // Runs on every call, including the first, so changes made to mConfig between calls take
        // effect.
        mVideoKit.initConfig(mConfig);
    }

    /**
     * Reads the touch slop once and captures it in both listeners. The normal listener leaves the
     * event to the view, while the full-screen listener consumes every touch.
     */
    private void initTouchListeners() {
        final int scaledTouchSlop = ViewConfiguration.get(mContext.get()).getScaledTouchSlop();
        if (mTouchListener == null) {
            mTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Taps count only when controls are enabled; the full-screen listener has no
                    // such check.
                    if (mIsSetControl) {
                        setControlEvent(event, scaledTouchSlop);
                    }
                    //不消费touch事件
                    return false;
                }
            };
        }
        if (mFullScreenTouchListener == null) {
            mFullScreenTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setControlEvent(event, scaledTouchSlop);
                    return true;
                }
            };
        }

    }

    /**
     * Treats a DOWN followed by an UP within the touch slop on both axes as a tap. For example,
     * with a slop of 24, DOWN at (100,100) and UP at (110,95) give distances 10 and 5, so it
     * counts as a tap.
     */
    private void setControlEvent(MotionEvent event, int scaledTouchSlop) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                sPrevTouchX = event.getX();
                sPrevTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                //抬起位置与按下位置相差小于 touchSlop 时视为点击
                if (Math.abs(sPrevTouchX - x) < scaledTouchSlop && Math.abs(sPrevTouchY - y) < scaledTouchSlop) {
                    // A tap with no controller, such as after detach, does nothing.
                    if (mController != null) {
                        if (mController.isShowing()) {
                            mController.hide();
                        } else {
                            mController.show();
                            hideControlDelay();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Records the flag for the touch listener; when enabled and no controller exists, it builds
     * one wired to send time updates and full-screen changes to the page.
     */
    private void setControls(final boolean isSetControl) {
        mIsSetControl = isSetControl;
        if (isSetControl) {
            if (mController == null) {
                mController = VideoKitInterface.getInterfaceImpl().createPlayerController(mContext.get(), mVideoKit);
                mController.show();
                mController.setPlayProgressListener(new PlayerControllerBase.PlayProgressListener() {
                    @Override
                    public void onPlayProgress(int progress) {
                        // Each progress tick becomes a time-update event carrying the current time
                        // and, when a player exists, its duration.
                        JSONObject data = new JSONObject();
                        data.put("currentTime", progress);
                        if (mVideoKit != null) {
                            data.put(PROPS_DURATION, mVideoKit.getDuration());
                        }
                        dispatchEvent(EVENT_TIME_UPDATE, data);
                    }
                });
                mController.setProgress(1);
                // The returned boolean is handed back to the controller; true is returned on the
                // paths that skip the normal switch.
                mController.setScreenModeListener(new PlayerControllerBase.ScreenModeListener() {
                    @Override
                    public boolean toFullScreen() {
                        mFullScreen = true;
                        //全屏前系统键盘已经弹起
                        if (mContext.get() instanceof Activity && MiniAppUtil.isKeyboardShown((Activity) mContext.get())) {
                            mIsKeyboardShownWhenFullScreen = true;
                            setFullScreen(false);
                            return true;
                        }
                        //切换全屏监听
                        if (mVideoKit != null && mVideoKit.getView() != null) {
                            mVideoKit.getView().setOnTouchListener(mFullScreenTouchListener);
                        }
                        // The current system UI visibility must be saved before the switch so
                        // fixSystemUIStatus can restore it on exit.
                        setSystemUIStatusOriginValue();
                        JSONObject data = new JSONObject();
                        data.put("fullScreen", true);
                        dispatchEvent(EVENT_FULL_SCREEN_CHANGE, data);
                        return false;
                    }

                    @Override
                    public boolean toNormalScreen() {
                        mFullScreen = false;
                        // Consumes the flag set by toFullScreen; this exit skips the listener
                        // swap, the event and the UI restore.
                        if (mIsKeyboardShownWhenFullScreen) {
                            mIsKeyboardShownWhenFullScreen = false;
                            return true;
                        }
                        if (mVideoKit != null && mVideoKit.getView() != null) {
                            mVideoKit.getView().setOnTouchListener(mTouchListener);
                        }
                        JSONObject data = new JSONObject();
                        data.put("fullScreen", false);
                        dispatchEvent(EVENT_FULL_SCREEN_CHANGE, data);
                        //恢复系统的UI显示状态
                        fixSystemUIStatus();
                        return false;
                    }
                });
            }
            mController.hide();
            mController.release();
        } else {
            if (mController != null) {
                mController.updateProgress();
            }
        }
    }

    /**
     * Checks the player and context on the calling thread, then does the capture and file work on
     * a new thread; an exception there becomes a bridge error with code 10000.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private void snapshot(final JSONObject data, final H5BridgeContext bridgeContext) {
        if (mVideoKit == null) {
            bridgeContext.sendError(10000, "mVideoKit is null");
            return;
        }
        if (mContext.get() == null) {
            bridgeContext.sendError(10000, "context is null");
            return;
        }
        ActivityUtils.createThread("MiniEmbedVideoViewV2").start(new Runnable() {
            @Override
            public void run() {
                try {
                    doSnapshot(data, bridgeContext);
                } catch (Exception e) {
                    MiniLogger.traceApi(TAG, "snapshot", android.util.Log.getStackTraceString(e));
                    bridgeContext.sendError(10000, e.getMessage());
                }
            }
        });
    }

    /**
     * Tries up to MAX_TRY_COUNT times to capture the render view. It writes the bitmap as a JPEG
     * named by the current time in milliseconds under the cache's "snapshot" folder, and replies
     * with a local resource url plus the bitmap's size.
     */
    private void doSnapshot(JSONObject data, H5BridgeContext bridgeContext) {
        if (mVideoKit == null) {
            return;
        }
        Bitmap bitmap = null;
        View renderView = mVideoKit.getMediaRenderView();
        int count = 0;
        if (renderView != null) {
            while (null == bitmap && count < MAX_TRY_COUNT) {
                try {
                    bitmap = getSnapshotBitmap(renderView, data);
                } catch (OutOfMemoryError error) {
                    count++;
                    MiniLogger.traceApi(TAG, "snapshot", android.util.Log.getStackTraceString(error));
                    // On out-of-memory, half of the image cache's memory is cleared and the thread
                    // waits 200 ms before retrying.
                    clearMemory();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                } catch (Throwable throwable) {
                    count++;
                    MiniLogger.traceApi(TAG, "snapshot", android.util.Log.getStackTraceString(throwable));
                }
            }
            // A plain file named "snapshot" is deleted first so the directory can be created in
            // its place.
            File cacheDir = CacheDirProvider.getCacheDir(mContext.get());
            String path = cacheDir.getAbsolutePath();
            File snapshotDir = new File(path, "snapshot");
            if (snapshotDir.exists() && snapshotDir.isFile()) {
                //noinspection ResultOfMethodCallIgnored
                snapshotDir.delete();
            }
            if (!snapshotDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                snapshotDir.mkdir();
            }
            long currentTimeMillis = System.currentTimeMillis();
            File snapshotFile = new File(snapshotDir, currentTimeMillis + ".jpg");
            int width = 0;
            int height = 0;
            // The size is read before saveSnapshot, because that method recycles the bitmap. A
            // null bitmap leaves both at 0 and makes the save fail.
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            boolean result = saveSnapshot(bitmap, snapshotFile);
            if (result) {
                // The saved file is registered as a local image resource so the page receives a
                // url it can load instead of a file path.
                String tempImagePath = parseLocalRes(snapshotFile.getAbsolutePath());
                if (!TextUtils.isEmpty(tempImagePath)) {
                    JSONObject returnData = new JSONObject();
                    returnData.put("tempImagePath", tempImagePath);
                    returnData.put("width", width);
                    returnData.put("height", height);
                    bridgeContext.sendBridgeResult(returnData);
                }
            } else {
                bridgeContext.sendError(10000, "internal error!");
            }
        } else {
            bridgeContext.sendError(10000, "internal error!");
        }
    }

    /**
     * Clears half of the shared image cache's memory on the UI thread; it is a no-op when no image
     * artifact is registered.
     */
    private void clearMemory() {
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                if (imageMagician != null) {
                    imageMagician.clearMemoryCache(0.5f);
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. It returns true only when the file exists
     * afterwards, and false for a null bitmap or any throwable. The bitmap is always recycled, so
     * callers must not use it after this call.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private boolean saveSnapshot(Bitmap snapshot, File imageFile) {
        boolean saveResult = false;
        if (snapshot != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
                snapshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                saveResult = imageFile.exists();
            } catch (Throwable throwable) {
                MiniLogger.traceApi(TAG, "saveSnapshot", android.util.Log.getStackTraceString(throwable));
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (snapshot != null && !snapshot.isRecycled()) {
                    snapshot.recycle();
                }
            }
        }
        return saveResult;
    }

    /**
     * Takes a bitmap from a TextureView, or otherwise draws the view into an RGB_565 bitmap of the
     * target size. Raw quality is the default; only "compressed" scales down.
     */
    private Bitmap getSnapshotBitmap(View renderView, JSONObject data) {
        int width = renderView.getWidth();
        int height = renderView.getHeight();
        Bitmap snapshot = null;
        boolean isQualityRaw = true;
        if (data != null) {
            String quality = data.getString(KEY_QUALITY);
            if (!TextUtils.isEmpty(quality) && QUALITY_COMPRESSED.equals(quality)) {
                isQualityRaw = false;
            }
        }
        if (!isQualityRaw) {
            // 压缩模式下最长边不超过 1280
            int maxLength = Math.max(width, height);
            if (maxLength > 1280) {
                // Both sides are scaled by the same ratio. For example, 1920x1080 gives a ratio of
                // about 0.667, so the result is 1280x720.
                float radio = 1280 * 1.0f / maxLength;
                width = (int) (width * radio);
                height = (int) (height * radio);
                if (renderView instanceof TextureView) {
                    snapshot = ((TextureView) renderView).getBitmap(width, height);
                }
            } else {
                if (renderView instanceof TextureView) {
                    snapshot = ((TextureView) renderView).getBitmap();
                }
            }
        } else {
            if (renderView instanceof TextureView) {
                snapshot = ((TextureView) renderView).getBitmap();
            }
        }
        // This fallback also covers a TextureView whose getBitmap returned null; it uses the
        // scaled size when compression applied.
        if (snapshot == null) {
            snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(snapshot);
            renderView.draw(c);
        }
        return snapshot;
    }

    /**
     * Returns null when registration or conversion throws, and doSnapshot then sends no result.
     */
    private String parseLocalRes(String url) {
        LocalResManager mgr = LocalResManager.getInstance();
        LocalResModel model;
        String result = null;
        try {
            model = mgr.addRes(url, LocalResManager.FileType.IMAGE);
            result = mgr.localResModelToUrl(model);
        } catch (Exception e) {
            MiniLogger.traceApi(TAG, "parseLocalRes", android.util.Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * The start time is stamped only for the first play of a new source, so later play calls do
     * not reset the measured start-up cost.
     */
    private void play() {
        if (mVideoKit != null) {
            if (isFirstPlay) {
                mReceivedPlayStartTime = System.currentTimeMillis();
            }
            mVideoKit.start();
        }
    }

    private void pause() {
        if (mVideoKit != null) {
            mVideoKit.pause();
        }
    }

    /**
     * Releases the player; onReceivedRender calls this before setting a new source.
     */
    private void stop() {
        if (mVideoKit != null) {
            mVideoKit.release();
        }
    }

    private void seek(int position) {
        if (mVideoKit != null) {
            mVideoKit.seekTo(position);
        }
    }

    @Deprecated
    private void setVolume(float volume) {
        //无效接口
    }

    /**
     * Rates outside 0.5 to 2 inclusive are ignored, so 3.0 leaves the speed unchanged. The rate is
     * applied only when the player is a MediaPlayCenter.
     */
    private void setPlaySpeed(float playSpeed) {
        if (playSpeed < 0.5f || playSpeed > 2f) {
            return;
        }
        if (mVideoKit instanceof MediaPlayCenter) {
            ((MediaPlayCenter) mVideoKit).setPlayRate(playSpeed);
        }
    }

    /**
     * Acts only when the requested mode differs from mFullScreen and a controller exists, and then
     * only clears the controller's loading indicator.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (mController != null && mFullScreen != isFullScreen) {
            mController.setLoading(false);
        }
    }

    /**
     * isFirstPlay is set here so the next play stamps its start time; for local urls, the path may
     * still be set later on a background thread.
     */
    private void setSrc(String src) {
        if (mVideoKit != null) {
            queryRealPathAndSet(src);
            isFirstPlay = true;
        }
    }

    /**
     * Runs on the main thread: creates and adds the overlay once, then shows a black cover only
     * while the player is not in playback state. The flag chooses a full-size centre-crop layout
     * or a centred wrap-content one.
     */
    private void setCoverImg(final boolean bFullscreen) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCoverImgView == null) {
                    mCoverImgView = new ImageView(mContext.get());
                    if (mVideoKit != null && mVideoKit.getView() != null) {
                        mVideoKit.getView().addView(mCoverImgView);
                    }
                }
                if (mVideoKit != null && !mVideoKit.isInPlaybackState()) {
                    if (bFullscreen) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        mCoverImgView.setLayoutParams(params);
                        mCoverImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        params.gravity = Gravity.CENTER;
                        mCoverImgView.setLayoutParams(params);
                    }
                    ColorDrawable drawable = new ColorDrawable(Color.BLACK);
                    mCoverImgView.setVisibility(View.VISIBLE);
                    mCoverImgView.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * Non-local urls are set directly. Local resource urls resolve through the cache or, on a
     * miss, through a low-priority background lookup that sets the path, updates mSrc and fills
     * the cache.
     */
    private void queryRealPathAndSet(final String path) {
        final LocalResManager localResManager = LocalResManager.getInstance();
        if (localResManager != null && LocalResManager.isLocalResUrl(path)) {
            // An empty cached value counts as a miss, so a url is looked up again until a
            // non-empty path has been stored.
            if (TextUtils.isEmpty(mLRUCache.get(path))) {
                final String localId = LocalResManager.urlToLocalId(path);
                if (localId != null) {
                    // A url whose local id cannot be parsed is dropped silently: no thread starts
                    // and the source is left unchanged.
                    ActivityUtils.createThread(TAG, Thread.MIN_PRIORITY).start(
                            new Runnable() {
                                @Override
                                public void run() {
                                    LocalResModel resModel = localResManager.getRes(localId);
                                    if (resModel != null && !TextUtils.isEmpty(resModel.filePath)) {
                                        mVideoKit.setVideoPath(resModel.filePath);
                                        mSrc = resModel.filePath;
                                        mLRUCache.put(path, resModel.filePath);
                                    } else {
                                        MiniLogger.traceApi(TAG, "illegalPath =", path);
                                    }
                                }
                            }
                    );
                }
            } else {
                String realPath = mLRUCache.get(path);
                if (!TextUtils.isEmpty(realPath)) {
                    mVideoKit.setVideoPath(realPath);
                    mSrc = realPath;
                }
            }
        } else {
            mVideoKit.setVideoPath(path);
            mSrc = path;
        }
    }

    /**
     * Looping is not applied to live streams.
     */
    private void setLoop(boolean bLoop) {
        if (mVideoKit != null) {
            if (!mIsLive) {
                mVideoKit.setLooping(bLoop);
            }
        }
    }

    private void setMuted(boolean bMuted) {
        if (mVideoKit != null) {
            mVideoKit.setMuted(bMuted);
        }
    }

    private void setAutoPlay(boolean bAutoPlay) {
        mAutoPlay = bAutoPlay;
    }

    /**
     * "cover" maps to centre crop and "fill" to fit-XY; any other value, including null, falls
     * back to fit-centre.
     */
    private void setScale(String scale) {
        if (mVideoKit != null) {
            if ("cover".equals(scale)) {
                mVideoKit.setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
            } else if ("fill".equals(scale)) {
                mVideoKit.setMediaAspectRatio(MediaAspectRatio.DW_FIT_X_Y);
            } else {
                mVideoKit.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
            }
        }
    }

    /**
     * The cache key is the MD5 of mSrc when caching is on and a source is set, otherwise null. The
     * config is then passed to the player again, which requires initVideoView to have created
     * mConfig.
     */
    private void setCache(boolean isUseCache) {
        mUseCache = isUseCache;
        if (mUseCache && mSrc != null) {
            mConfig.cacheKey = Md5Util.md5(mSrc);
        } else {
            //cacheKey 设置为空
            mConfig.cacheKey = null;
        }
        //重新应用配置
        initConfig();
    }

    /**
     * Every event carries the element id. The event is dropped when the page or its bridge is no
     * longer available.
     */
    private void dispatchEvent(String eventName, JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        //回调中带上 element id，用于区分是哪个 video
        data.put("element", mElementId);
        if ((mH5Page != null) && (mH5Page.get() != null) && (mH5Page.get().getBridge() != null)) {
            mH5Page.get().getBridge().sendDataWarpToWeb(eventName, data, null);
        }
    }

    /**
     * Callbacks are posted to the main thread so the listener, when one is given, is always
     * notified on the UI thread.
     */
    private void checkFfmpeg(final DataCallback<Void> listener) {
        MiniLogger.traceApi(TAG, "checkFfmpeg");
        ResourceLoader.getInstance().load("tbffmpeg", new ResourceLoader.LoadCallback<Void>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Void result, int progress) {
            }

            @Override
            public void onSuccess(Void result) {
                MiniLogger.traceApi(TAG, "checkFfmpeg success");
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDataReceived(null);
                        }
                    }
                });
            }

            @Override
            public void onException(final String error, final String msg) {
                MiniLogger.traceApi(TAG, "checkFfmpeg exception", error, msg);
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(error, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Restores the visibility saved by setSystemUIStatusOriginValue, only on API levels above 19
     * and only when the context is an Activity.
     */
    private void fixSystemUIStatus() {
        if (Build.VERSION.SDK_INT > 19) {
            if (mContext == null) {
                return;
            }
            Context context = mContext.get();
            final View decorView = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
            if (decorView == null) {
                return;
            }
            // Posted to the decor view so the restore runs after the current layout pass on that
            // view's thread; a failure is only printed.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //noinspection deprecation
                        decorView.setSystemUiVisibility(mSystemUIValueOriginValue);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Called on entry to full screen to snapshot the Activity's current system UI flags; a
     * non-Activity context leaves the previous value.
     */
    private void setSystemUIStatusOriginValue() {
        if (mContext == null) {
            return;
        }
        Context context = mContext.get();
        View decorView = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
        if (decorView == null) {
            return;
        }
        //noinspection deprecation
        mSystemUIValueOriginValue = decorView.getSystemUiVisibility();
    }

    /**
     * Removing the pending runner before posting makes repeated calls restart the delay instead of
     * queuing several runs.
     */
    private void hideControlDelay() {
        android.os.Handler mainHandler = MainThreadHandler3.getInstance();
        mainHandler.removeCallbacks(hideControlRunner);
        mainHandler.postDelayed(hideControlRunner, HIDE_CONTROL_BAR_DELAY);
    }

    /**
     * Acts only while playback is running and the controller is showing, so a pause or completion
     * within the delay skips it.
     */
    private Runnable hideControlRunner = new Runnable() {
        @Override
        public void run() {
            if (mIsPlaying && mController != null && mController.isShowing()) {
                mController.hide();
            }
        }
    };

    /**
     * Records the time from the play request to now along with the source and cache flag; a
     * success code sends no message. Any throwable, such as a page reference that is gone, is only
     * logged.
     */
    private void reportStatus(long receivedPlayStartTime, int errorCode, String errorMessage) {
        try {
            String appId = MiniAppUtil.getAppId(mH5Page.get());
            long costTime = System.currentTimeMillis() - receivedPlayStartTime;
            if (errorCode == ERROR_CODE_SUCCESS) {
                RuntimeStatistics.commitEmbedVideoViewInfo(TAG, appId, mSrc, mUseCache, costTime, errorCode, null);
            } else {
                RuntimeStatistics.commitEmbedVideoViewInfo(TAG, appId, mSrc, mUseCache, costTime, errorCode, errorMessage);
            }
        } catch (Throwable throwable) {
            MiniLogger.traceApi(TAG, "reportStatistics throwable", throwable.getMessage());
        }
    }

    /**
     * Logs every error, reports it as a first-play failure only while isFirstPlay is set, and
     * always raises an alarm with the app id, source and both error values.
     */
    private void logErrorAndReport(int what, int errorExtra) {
        MiniLogger.traceApi(TAG, "onError", mSrc, ", what =", what, ", extra =", errorExtra);
        if (isFirstPlay) {
            reportStatus(mReceivedPlayStartTime, what, String.valueOf(errorExtra));
        }
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("miniAppId", MiniAppUtil.getAppId(mH5Page.get()));
        arg.put("src", mSrc);
        arg.put("errorCode", String.valueOf(what));
        arg.put("errorMessage", String.valueOf(errorExtra));
        MiniVipAlarm.alarm(205600006, "VideoViewPlayError", arg);
    }
}
