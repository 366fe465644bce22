/*
 * Card view that shows a poster, a video surface and overlay controls for one video, and drives
 * playback through an IVideoPlayer fetched lazily from a provider. setData stores the url, poster,
 * link and flags. Every state change ends in updateWidgetUI, which derives icons and visibility
 * from the mute, play, render and two control flags. The player calls back through the
 * IVideoEventNotifier methods to hide the poster on render start, update the remaining-time text,
 * and loop or pause on completion. Taps on the controls toggle play or mute, taps elsewhere
 * navigate, and detaching from the window destroys the player.
 */
package com.alibaba.lightapp.runtime.dinamicx.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.media.IPlayController;
import com.alibaba.lightapp.runtime.miniapp.media.IVideoPlayer;
import com.alibaba.lightapp.runtime.miniapp.media.IVideoProvider;
import com.alibaba.lightapp.runtime.miniapp.media.MiniWidgetVideoManager;
import com.selrovel.protocol.media.MediaIdManager;

import taurus.ActivityUtils;
import taurus.Logger3;

public class DDVideoWidgetView extends DtCardView implements View.OnClickListener,IPlayController,IVideoPlayer.IVideoEventNotifier {

    /**
     * Upper bound on automatic replays after completion. Every play call resets the counter.
     */
    public static final int MAX_LOOPER_COUNT = 5;
    /**
     * Milliseconds after play, or after a tap that reveals the controls, before the controls hide
     * again.
     */
    public static final int HIDE_CONTROL_DELAY = 5000;
    public static final String TAG = "DDVideoWidget";

    private FrameLayout mVideoContainer;
    private FrameLayout mLyMask;
    private FrameLayout mLyPlay;
    private FrameLayout mLyMute;
    private TextView mTvProgress;
    private ImageView mBtnPlay;
    private ImageView mBtnMute;
    private ImageView mIvPoster;
    private int mWidth;
    private int mHeight;
    /**
     * Starts true, so playback is muted unless setMute or the mute button changes it first.
     */
    private boolean mMute = true;
    /**
     * Keeps the poster visible until the player reports render start. It is reset on error and on
     * destroy.
     */
    private boolean mRenderStarted = false;
    /**
     * Last position reported by progress, handed to the detail screen through getMediaSeek.
     */
    private int mCurPosition = 0;
    private boolean mIsPlay = false;
    private boolean mShowControls;
    private boolean mAutoLooper;
    private int mLooperCount = 0;
    /**
     * Runtime half of the controls gate: controls show only while both mShowControls and this flag
     * are true. mHidControlsRunnable clears it; a revealing tap or pause sets it again.
     */
    private boolean mDynamicShowControls = true;
    final Runnable mHidControlsRunnable = new Runnable() {
        @Override
        public void run() {
            mDynamicShowControls = false;
            updateWidgetUI();
        }
    };
    /**
     * Outside click listener, kept separate because this view registers itself as its own
     * listener.
     */
    private View.OnClickListener mCustomOnClickListener;
    private String mPosterUrl;
    private String mVideoUrl;
    private String mLink;
    private IPlayController mPlayNode;
    private boolean mAutoPlay;

    private IVideoPlayer mVideoPlayer;
    private IVideoProvider mVideoProvider;


    public DDVideoWidgetView(Context context) {
        super(context);
        initView();
    }

    public DDVideoWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DDVideoWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Must run before play can do anything, since without a video url playWithUrl returns false.
     * Media-id posters are turned into an http url. An empty poster or a failed conversion leaves
     * the previous poster url in place.
     */
    public void setData(IPlayController node,int width,int height,boolean autoPlay,boolean showControls,boolean autoLooper,String posterUrl,String videoUrl,String link){
        mPlayNode = node;
        mWidth = width;
        mHeight = height;
        mAutoPlay = autoPlay;
        mShowControls = showControls;
        mAutoLooper = autoLooper;
        try {
            if(!TextUtils.isEmpty(posterUrl)){
                if(MediaIdManager.isMediaIdString(posterUrl)){
                    mPosterUrl =MediaIdManager.transferToHttpUrl(posterUrl);
                }else{
                    mPosterUrl = posterUrl;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        mVideoUrl = videoUrl;
        mLink = link;

        Logger3.log(TAG, null,String.format("setData:autoPlay=%s,showControls=%s,autoLooper=%s,",autoPlay,showControls,autoLooper));

        // Image loading failures are swallowed, and the stack trace prints only in debug mode.
        if(!TextUtils.isEmpty(mPosterUrl)) {
            try {
                ImageMagician image = (ImageMagician) Doraemon.getArtifact("IMAGE");
                image.setImageDrawable(mIvPoster, mPosterUrl, null);
            }catch (Exception e){
                if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
                    e.printStackTrace();
                }
            }
        }

        // Refreshes visibility because mShowControls may have changed.
        updateWidgetUI();

    }

    /**
     * Guarded so it runs only once. Children are added in drawing order: the video container, then
     * the poster over it, then the mute layer, then the mask holding the play button and progress.
     */
    private void initView() {
        if(mVideoContainer != null){
            return;
        }

        setCardBackgroundColor(getResources().getColor(R.color.ui_common_transparent_cell_bg_color));
        setCardElevation(0);
        // Passing this goes through the overridden setOnClickListener, which hands only this exact
        // listener to the superclass.
        setOnClickListener(this);

        mVideoContainer = new FrameLayout(getContext());
        addView(mVideoContainer,-1,-1);

        initCoverView();

        initMute();

        initMask();

        initPlay();

        initProgress();

        updateWidgetUI();
    }

    private void initCoverView() {
        mIvPoster = new ImageView(getContext());
        addView(mIvPoster,-1,-1);
    }

    private void initMute() {
        mLyMute = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(-2,-2);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(mLyMute,lp);

        mBtnMute = new ImageView(getContext());

        int size = ActivityUtils.dp2px(getContext(), 22);
        int padding = ActivityUtils.dp2px(getContext(), 10);
        LayoutParams lp2 = new LayoutParams(size,size);
        lp2.setMargins(0,padding,padding,0);
        mLyMute.addView(mBtnMute,lp2);
        mLyMute.setOnClickListener(this);
        mBtnMute.setOnClickListener(this);
    }

    private void initMask() {
        mLyMask = new FrameLayout(getContext());
        // Bottom strip 44dp high. The -1 width is MATCH_PARENT.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-1,ActivityUtils.dp2px(getContext(),44));
        layoutParams.gravity = Gravity.BOTTOM;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(new int[]{0x00000000,0xcc000000});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        mLyMask.setBackground(drawable);
        addView(mLyMask,layoutParams);
    }

    private void initPlay() {
        mLyPlay = new FrameLayout(getContext());
        LayoutParams lp2 = new LayoutParams(-2, -2);
        lp2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mLyMask.addView(mLyPlay, lp2);
        mBtnPlay = new ImageView(getContext());
        int size = ActivityUtils.dp2px(getContext(), 24);
        int padding = ActivityUtils.dp2px(getContext(), 10);
        LayoutParams lp3 = new LayoutParams(size, size);
        lp3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp3.setMargins(0, 0, padding, padding);
        mLyPlay.addView(mBtnPlay, lp3);
        mLyPlay.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
    }

    private void initProgress() {
        mTvProgress = new TextView(getContext());
        mTvProgress.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        mTvProgress.setTextColor(getResources().getColor(R.color.ui_common_white1_color));
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        int padding = ActivityUtils.dp2px(getContext(), 10);
        int padding2 = ActivityUtils.dp2px(getContext(), 8);
        lp.setMargins(padding, 0, 0, padding2);
        mLyMask.addView(mTvProgress, lp);
    }

    public void setVideoProvider(IVideoProvider provider){
        mVideoProvider = provider;
    }

    /**
     * Caches the provider's player on the first success and returns null when there is no
     * provider. destroy clears the cache, so the next play asks the provider again.
     */
    protected IVideoPlayer obtainVideoPlayer(){

        if(mVideoPlayer != null){
            return mVideoPlayer;
        }

        if(mVideoProvider == null){
            return null;
        }

        mVideoPlayer = mVideoProvider.getVideoPlayer();
        return mVideoPlayer;
    }

    @Override
    public boolean isPlaying() {
        if(mVideoPlayer == null){
            return false;
        }
        return mVideoPlayer.isPlaying();
    }


    /**
     * Returns true whenever a url exists, even when no player was obtained or it was already
     * playing, so play sets mIsPlay true in those cases too.
     */
    private boolean playWithUrl(){
        if(TextUtils.isEmpty(mVideoUrl)){
            return false;
        }

        IVideoPlayer videoPlayer = obtainVideoPlayer();
        if(videoPlayer != null && !videoPlayer.isPlaying()){
            // Passes the view itself as notifier and its container as parent, so the player's
            // surface lands in mVideoContainer beneath the poster.
            videoPlayer.play(null,this,mVideoContainer,mVideoUrl,mMute);
        }

        return true;
    }

    private void updateWidgetUI() {
        mBtnMute.setImageResource(mMute?R.drawable.btn_video_mute:R.drawable.btn_video_unmute);
        mBtnPlay.setImageResource(mIsPlay?R.drawable.btn_video_stop:R.drawable.btn_video_play);

        // Both flags must hold; otherwise the buttons, progress and mask are hidden together.
        if(mShowControls && mDynamicShowControls) {
            mBtnPlay.setVisibility(VISIBLE);
            mBtnMute.setVisibility(VISIBLE);
            mTvProgress.setVisibility(VISIBLE);
            mLyMask.setVisibility(VISIBLE);
        }else{
            mBtnPlay.setVisibility(GONE);
            mBtnMute.setVisibility(GONE);
            mTvProgress.setVisibility(GONE);
            mLyMask.setVisibility(GONE);
        }

        // The poster covers the video until the first rendered frame.
        mIvPoster.setVisibility(mRenderStarted?GONE:VISIBLE);

    }

    /**
     * Removing the pending runnable first restarts the timer, so only the latest call's delay
     * counts.
     */
    private void dynamicHideControls(){
        removeCallbacks(mHidControlsRunnable);
        postDelayed(mHidControlsRunnable, HIDE_CONTROL_DELAY);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Any outside listener is stored rather than replacing this view's own handler, so clicks
        // on the internal controls keep working.
        if(l != this){
            this.mCustomOnClickListener = l;
        }else{
            super.setOnClickListener(l);
        }
    }

    @Override
    public void onClick(View v) {

        // The outside listener sees only taps on the card itself. It still fires when the tap
        // merely reveals the controls.
        if(mCustomOnClickListener != null && v == this){
            mCustomOnClickListener.onClick(v);
        }

        // While enabled controls are hidden, any tap only reveals them and restarts the hide timer;
        // it does not toggle play, toggle mute or navigate.
        if(mShowControls && !mDynamicShowControls){
            mDynamicShowControls = true;
            updateWidgetUI();
            dynamicHideControls();
            return;
        }


        if(v == mBtnMute || v == mLyMute){
            mMute = !mMute;
            if(mVideoPlayer != null){
                mVideoPlayer.setMuted(mMute);
            }
            updateWidgetUI();
        }else if(v == mBtnPlay || v == mLyPlay){
            if(mIsPlay){
                pause();
            }else{
                play();
            }
            updateWidgetUI();
        }else if(v == this){

            Logger3.log(TAG,null,String.format("DDVideoWidgetView.onClick:isPlaying=%s,mLink=%s",isPlaying(),mLink));

            // With no link, opens the video detail screen with the url, the poster, this
            // controller and the last position. Otherwise the link is parsed and navigated
            // internally. Both paths need an Activity context.
            if(TextUtils.isEmpty(mLink)){
                if(getContext() instanceof Activity) {
                    CircleInterface.getInterfaceImpl().nav2VideoDetailActivity((Activity)getContext(),-1L,null,mVideoUrl,mPosterUrl,this,getMediaSeek(),null);
                }
            }else{
                if(getContext() instanceof Activity) {
                    try {
                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity)getContext(), Uri.parse(mLink), null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window destroys the player and resets the play and render state.
        destroy();
    }

    @Override
    public void play() {
        // A manual play resets the loop count, so auto-looping gets a fresh budget.
        mLooperCount = 0;
        mIsPlay = playWithUrl();
        // Reports this node to the shared manager as the one now playing.
        MiniWidgetVideoManager.getInstance().onVideoPlayControllerPlay(mPlayNode);
        updateWidgetUI();
        // Once playback begins, the controls hide after HIDE_CONTROL_DELAY.
        dynamicHideControls();
    }

    @Override
    public void pause() {
        mIsPlay = false;
        // Pausing shows the controls and cancels the hide timer, so they stay visible while
        // paused.
        mDynamicShowControls = true;
        removeCallbacks(mHidControlsRunnable);
        if(mVideoPlayer != null){
            mVideoPlayer.pause();
        }
        updateWidgetUI();
    }

    @Override
    public void destroy() {
        // Does nothing without a player. Otherwise it resets render and play state so the poster
        // and play icon show again.
        if(mVideoPlayer != null){
            Logger3.log(TAG,null,String.format("DDVideoWidgetView.destroy:isPlaying=%s",mVideoPlayer.isPlaying()));
            mVideoPlayer.destroy();
            mVideoPlayer = null;
            mRenderStarted = false;
            mIsPlay = false;
            updateWidgetUI();
        }
    }

    @Override
    public void seekTo(int mseconds) {
        if(mVideoPlayer != null){
            mVideoPlayer.seekTo(mseconds);
        }
    }

    @Override
    public int getMediaSeek() {
        return mCurPosition;
    }

    @Override
    public void setMute(boolean mute) {
        // Only the field changes. The player picks it up on the next play and the icon on the next
        // UI refresh.
        mMute = mute;
    }

    @Override
    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    @Override
    public void notifyVideoPlayError(int what, int extra) {
        Logger3.log(TAG,null,String.format("DDVideoWidgetView.notifyVideoPlayError:what=%s ,extra=%s",what,extra));
        // Clearing the render flag shows the poster again, while mIsPlay is left unchanged.
        mRenderStarted = false;
        updateWidgetUI();

    }

    @Override
    public void notifyVideoRenderStart(int videoWidth, int videoHeight) {
        Logger3.log(TAG,null,String.format("DDVideoWidgetView.notifyVideoRenderStart:videoWidth=%s,videoHeight=%s",videoWidth,videoHeight));
        // Hides the poster from the first frame on.
        mRenderStarted = true;
        updateWidgetUI();
    }

    @Override
    public void notifyVideoComplete() {
        Logger3.log(TAG,null,"DDVideoWidgetView.notifyVideoComplete");
        mTvProgress.setText("");
        // Replays only when autoplay is on, the view is still marked playing, looping is enabled
        // and the count is under the cap. With MAX_LOOPER_COUNT at 5, that allows at most five
        // replays after the first run.
        if(isAutoPlay() && mIsPlay && mAutoLooper && mLooperCount < MAX_LOOPER_COUNT){
            mLooperCount ++;
            playWithUrl();
        }else{
            pause();
        }
    }

    @Override
    public void notifyProgressChanged(int position, int bufferedPosition, int duration) {
        // Remaining time in whole seconds. For example, duration 185000 and position 20000 give
        // 165, which becomes minute 2, hour 0, seconds 45 and the text "02:45".
        int remain = (duration - position) / 1000;
        String progressStr = null;
        int minute = remain / 60;
        int hour = (minute / 60) % 60;
        minute = minute % 60;
        int seconds = remain % 60;
        // Hours are shown only when nonzero. For example, remain 3725 gives minute 62, then hour
        // 1, minute 2, seconds 5, and the text "01:02:05".
        if(hour > 0){
            progressStr = String.format("%02d:%02d:%02d",hour,minute,seconds);
        }else{
            progressStr = String.format("%02d:%02d",minute,seconds);
        }

        mTvProgress.setText(progressStr);

        // Stored for getMediaSeek, which the detail-screen navigation reads.
        mCurPosition = position;
    }
}
