/*
 * Wraps one lazily created video-kit player behind the IVideoPlayer interface for a mini widget.
 * The first play call builds the view config, creates the kit, attaches the session cookie, and
 * registers a lifecycle listener and a log adapter. Later calls reuse that kit. Playback events go
 * to whichever notifier the most recent play call passed in, so error, render start, progress and
 * completion reach the owning widget view. Each play moves the kit's view into the caller's
 * parent. destroy tears everything down, so the next play starts again from scratch.
 */
package com.alibaba.lightapp.runtime.dinamicx.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.android.dingtalk.videokit.base.VideoKitInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;
import com.alibaba.lightapp.runtime.miniapp.media.IVideoPlayer;
import com.selrovel.protocol.android.LWP;

import taurus.AppContextHolder;
import taurus.LogAdapter;
import taurus.Logger3;
import taurus.Md5Util;
import taurus.MediaLifecycleListener;
import taurus.MediaPlayerControl;
import taurus.VideoPlayer;
import taurus.VideoViewConfig;

public class DDVideoPlayer implements IVideoPlayer{

    public static final String VIDEO_TYPE_KEY = "mini_widget_video_kit";

    private final Context mContext;

    /**
     * Url last handed to the kit. play compares against it so the same url does not re-apply the
     * config and video path.
     */
    private String mCurrentUrl = null;

    public VideoPlayer mVideoKit;

    public VideoViewConfig mVideoViewConfig;

    public MediaLifecycleListener mPlayLifecycleListener;

    /**
     * Replaced on every play and cleared by destroy. The listener reads it on each event, so
     * events that arrive before the first play or after destroy are dropped.
     */
    private IVideoEventNotifier mNotifier;

    public DDVideoPlayer(Context context){
        mContext = context;

    }

    /**
     * Returns early without a context or once a kit exists, so only the first play call creates
     * the player. The config must be built before createVideoKit because initConfig reads it
     * immediately afterwards.
     */
    private void initVideoKit() {
        if(mContext == null){
            return;
        }

        if(mVideoKit != null){
            return;
        }

        initVideoViewConfig();

        mVideoKit = VideoKitInterface.getInterfaceImpl().createVideoKit(mContext,VIDEO_TYPE_KEY);
        mVideoKit.initConfig(mVideoViewConfig);
        // Every call to initVideoKit reads the session id fresh through getCookie.
        mVideoKit.putConfig("Cookie", getCookie());
        mVideoKit.setLooping(false);

        // The listener and the log adapter both need a non-null kit, so they are wired only after
        // creation.
        initPlayerListener();

        initLogAdapter();
    }

    /**
     * Produces a string of the form dd_sid=<session id>, read at call time.
     */
    public static String getCookie() {
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilder.append("dd_sid=").append(LWP.getSessionId());
        return ddStringBuilder.toString();
    }

    private void initVideoViewConfig() {
        // The second argument is the current account uid turned into a string. The area fields
        // below are set as they stand.
        mVideoViewConfig = new VideoViewConfig(VIDEO_TYPE_KEY, String.valueOf((AppContextHolder.getInstance().getAccount().getUid())));
        mVideoViewConfig.shortDurationArea = 2;
        mVideoViewConfig.longDurationArea = 2;
        mVideoViewConfig.smallSizeArea = 1;
        mVideoViewConfig.largeSizeArea = 0;
        mVideoViewConfig.videoType = VIDEO_TYPE_KEY;
        mVideoViewConfig.miniWidgetMode = true;
    }

    private void initPlayerListener() {
        if(mVideoKit == null){
            return;
        }

        // The listener is created once and reused. destroy nulls it, so a kit created later gets a
        // fresh listener.
        if(mPlayLifecycleListener == null) {
            mPlayLifecycleListener = new MediaLifecycleListener() {
                @Override
                public void onMediaClose() {

                }

                @Override
                public void onMediaError(MediaPlayerControl mediaPlayerControl, int what, int extra) {
                    // The what and extra codes are forwarded unchanged.
                    if(mNotifier != null){
                        mNotifier.notifyVideoPlayError(what, extra);
                    }

                }

                @Override
                public void onMediaInfo(MediaPlayerControl mediaPlayerControl, long what, long extra, long vdNetMetrics, Object o) {
                    // 3 marks the start of rendering
                    if(what == 3L){
                        // These stay -1 when no control object is supplied, so the notifier
                        // receives -1 x -1 instead of failing.
                        int videoWidth = -1;
                        int videoHeight = -1;
                        if (mediaPlayerControl != null) {
                            videoWidth = mediaPlayerControl.getVideoWidth();
                            videoHeight = mediaPlayerControl.getVideoHeight();
                        }

                        if(mNotifier != null){
                            mNotifier.notifyVideoRenderStart(videoWidth, videoHeight);
                        }
                    }
                }

                @Override
                public void onMediaPause(MediaPlayerControl mediaPlayerControl, boolean stillPlayAudio) {

                }

                @Override
                public void onMediaPlay(MediaPlayerControl mediaPlayerControl) {

                }

                @Override
                public void onMediaSeekTo(int position) {

                }

                @Override
                public void onMediaSeekComplete(MediaPlayerControl mediaPlayerControl) {

                }

                @Override
                public void onMediaProgressChanged(int position, int bufferedPosition, int duration) {
                    // Forwarded in the order position, buffered position, duration, which is the
                    // order the widget's notifyProgressChanged reads them.
                    if(mNotifier != null){
                        mNotifier.notifyProgressChanged(position,bufferedPosition,duration);
                    }
                }

                @Override
                public void onMediaPrepared(MediaPlayerControl mediaPlayerControl) {

                }

                @Override
                public void onMediaStart(MediaPlayerControl mediaPlayerControl) {

                }

                @Override
                public void onMediaComplete(MediaPlayerControl mediaPlayerControl) {
                    if(mNotifier != null){
                        mNotifier.notifyVideoComplete();
                    }
                }
            };
        }

        mVideoKit.registerMediaLifecycleListener(mPlayLifecycleListener);
    }

    private void initLogAdapter() {
        if(mVideoKit == null){
            return;
        }

        // Every log level goes to the same sink, with tag and message concatenated, so levels are
        // not told apart.
        mVideoKit.setLogAdapter(new LogAdapter() {
            @Override
            public void onLogv(String moduleName, String logText) {
                Logger3.log("DDVideoWidget", null, moduleName + logText);
            }

            @Override
            public void onLogd(String moduleName, String logText) {
                Logger3.log("DDVideoWidget", null, moduleName + logText);
            }

            @Override
            public void onLogi(String moduleName, String logText) {
                Logger3.log("DDVideoWidget", null, moduleName + logText);
            }

            @Override
            public void onLogw(String moduleName, String logText) {
                Logger3.log("DDVideoWidget", null, moduleName + logText);
            }

            @Override
            public void onLoge(String moduleName, String logText) {
                Logger3.log("DDVideoWidget", null, moduleName + logText);
            }
        });
    }

    /**
     * Does nothing before initVideoKit. The config is re-applied through initConfig before
     * setVideoPath so the new url and cache key take effect. With cacheEnable false the cache key
     * is set to null.
     */
    public void setVideoPath(String url, boolean cacheEnable) {
        if(mVideoKit == null){
            return;
        }

        mVideoViewConfig.cacheKey = cacheEnable ? getCacheKey(url) : null;
        mVideoViewConfig.videoUrl = url;
        mVideoKit.initConfig(mVideoViewConfig);
        mVideoKit.setVideoPath(url);
    }

    @Override
    public void play(IMiniWidget miniWidget, IVideoEventNotifier notifier, View parent, String url,boolean mute) {
        // A null or empty url returns before any kit is created.
        if(url == null || TextUtils.isEmpty(url)) {
            return;
        }
        initVideoKit();
        if(mVideoKit == null){
            return;
        }

        // The notifier is replaced even when the url is unchanged, so events go to the latest
        // caller.
        boolean isSameVideoUrl = TextUtils.equals(mCurrentUrl, url);
        mNotifier = notifier;
        if(!isSameVideoUrl) {
            mCurrentUrl = url;
            setVideoPath(mCurrentUrl, true);
        }

        ViewGroup mediaView = mVideoKit.getView();
        if(mediaView == null){
            return;
        }
        ViewParent oldParent = mediaView.getParent();
        // Reparents only when the view sits under a different parent. The view must be removed
        // first because ViewGroup.addView throws when the child already has a parent.
        if(oldParent != parent) {
            if(oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(mediaView);
            }

            // The two -1 values are MATCH_PARENT for width and height.
            if(parent instanceof ViewGroup) {
                ((ViewGroup) parent).addView(mediaView,-1,-1);
            }
        }

        // setup and start run only when the kit is not already playing, so repeated play calls do
        // not restart a running video. Mute is applied in either case.
        if(!mVideoKit.isPlaying()) {
            mVideoKit.setup();
            mVideoKit.start();
        }

        mVideoKit.setMuted(mute);
    }

    @Override
    public void pause() {
        if(mVideoKit == null){
            return;
        }
        mVideoKit.pause();
    }

    @Override
    public void seekTo(int position) {
        if(mVideoKit == null){
            return;
        }
        mVideoKit.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        if(mVideoKit == null){
            return false;
        }
        return mVideoKit.isPlaying();
    }

    @Override
    public void release() {
        if(mVideoKit == null){
            return;
        }
        // Unlike destroy, this keeps the kit, listener and notifier, so a later play reuses this
        // instance.
        mVideoKit.release(true);
    }

    @Override
    public void destroy() {
        if(mVideoKit == null){
            return;
        }

        // The listener is unregistered and nulled so that a kit created by a later play registers
        // a new one.
        if(mPlayLifecycleListener != null){
            mVideoKit.unregisterMediaLifecycleListener(mPlayLifecycleListener);
            mPlayLifecycleListener = null;
        }

        mVideoKit.release();
        mVideoKit.destroy();

        // After the kit is destroyed its view is detached from whatever parent holds it, so the
        // container no longer contains it.
        ViewGroup mediaView = mVideoKit.getView();
        if(mediaView != null) {
            ViewParent oldParent = mediaView.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(mediaView);
            }
        }

        // Nulling the kit turns every other method into a no-op and lets the next play rebuild it
        // through initVideoKit.
        mVideoKit = null;
        mNotifier = null;
        mCurrentUrl = null;
    }

    @Override
    public void setMuted(boolean muted) {
        if(mVideoKit == null){
            return;
        }
        mVideoKit.setMuted(muted);
    }

    /**
     * Returns null for an empty url. Otherwise it returns the MD5 of the url, falling back to the
     * decimal String.hashCode when the hash comes back empty; for example, "a" gives "97".
     */
    public static String getCacheKey(String mVideoUrl) {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return null;
        }
        String cacheKey = Md5Util.md5(mVideoUrl);
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = String.valueOf(mVideoUrl.hashCode());
        }
        return cacheKey;
    }
}
