/*
 * Shows a single video cell in a floating overlay window. Touches on the cell either drag the
 * window through the window manager or, if they stay within the touch slop, count as a click for
 * the registered listener. While the shown participant has video, a self-reposting task redraws
 * the frame every 66 ms. Size, display mode, mute state and the minimum Y come from the shared
 * FloatWindowManager, and only the three-argument constructor sets up the window and child views
 * that the other methods use.
 */
package com.jalrovik.uisdk.view.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.log.L;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ainemo.sdk.otf.VideoInfo;
import com.jalrovik.uisdk.AppResources;
import com.jalrovik.uisdk.view.VideoCell;

import taurus.FloatWindowInfo;

public class FloatCellView extends RelativeLayout {
    private static final String TAG = "FloatCellView";
    private static final int MAX_RETRY_COUNT = 15;
    private VideoCell videoCell;
    private WindowManager.LayoutParams params;
    private float mTouchStartX;
    private float mTouchStartY;
    private float toScreenX;
    private float toScreenY;
    private WindowManager windowManager;
    private TextView holdText;
    private FloatWindowInfo systemWindowManager;
    private RelativeLayout floatRootView;
    private OnFloatViewClickListener floatWindowClickListener;
    private int mBottomY = 0;
    private float downRawX;
    private float downRawY;
    /**
     * Redraws the current frame and then posts itself again, so it keeps repeating about 15 times
     * a second until cancelRefresh removes it or videoCell is null.
     */
    private Runnable fetchVideoFrameTask = new Runnable() {
        @Override
        public void run() {
            if (videoCell != null) {
                videoCell.requestRender();
                scheduleRefresh();
            }
        }
    };

    // true once the current gesture has moved past the touch slop
    private boolean dragging = false;

    /**
     * Installed on videoCell, so only touches that reach the cell can drag the window or count as
     * a click; getX/getY are relative to the touched view, while the raw values are screen
     * coordinates.
     */
    private final View.OnTouchListener windowOnTouchListener = (view, event) -> {
        // Input:
        // - event: MotionEvent types
        // Output:
        // - return true to keep receiving subsequent events
        // Description:
        // - Handle tap vs drag, and delegate to move/click

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset drag gate for a fresh gesture
                dragging = false;

                // Capture start coordinates for both view-local and raw screen space
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                // Initialize "current" coordinates so we have a valid previous/current pair
                toScreenX = downRawX;
                toScreenY = downRawY;

                break;

            case MotionEvent.ACTION_MOVE:
                // Track current touch position
                toScreenX = event.getRawX();
                toScreenY = event.getRawY();

                // Start dragging only if movement exceeds touch slop;
                // once dragging, update the overlay position on each move
                if (!dragging) {
                    // The MOVE that first crosses the slop only sets the flag, so the window
                    // starts following from the next MOVE; for example, with a slop of 8 px a
                    // finger going from raw x 100 to 105 stays a tap, and going to 110 starts a
                    // drag.
                    dragging = !isTapGesture();
                } else {
                    updateViewPosition();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only the net distance from the down point is compared, so a drag that ends back
                // within the slop of where it began still fires the click.
                if (isTapGesture()) {
                    if (floatWindowClickListener != null) {
                        floatWindowClickListener.onFloatViewClicked();
                    }
                }
                dragging = false;
                break;

            default:
                break;
        }

        // Returning true ensures we continue to receive MOVE/UP for this gesture
        return true;
    };

    public void scheduleRefresh() {
        // Removing first keeps at most one task pending, so repeated calls such as from
        // setSDKLayoutInfo do not start parallel refresh loops.
        removeCallbacks(fetchVideoFrameTask);
        postDelayed(fetchVideoFrameTask, 66L);
    }

    public void cancelRefresh() {
        removeCallbacks(fetchVideoFrameTask);
    }

    private void updateViewPosition() {
        // Subtracting the touch offset keeps the grabbed point under the finger; for example, raw
        // (500, 800) with a start of (40, 30) places the window at (460, 770), and Y is then
        // raised to mBottomY if it is smaller.
        int positionX = (int) (toScreenX - mTouchStartX);
        int positionY = (int) (toScreenY - mTouchStartY);
        if (positionY < mBottomY) {
            positionY = mBottomY;
        }
        updatePosition(positionX, positionY);
    }

    private boolean isTapGesture() {
        int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float adx = Math.abs(downRawX - toScreenX);
        float ady = Math.abs(downRawY - toScreenY);
        return adx <= scaledTouchSlop && ady <= scaledTouchSlop;
    }

    /**
     * Writes into the params object given to the constructor and pushes it to the window manager;
     * does nothing when windowManager is null.
     */
    private synchronized void updatePosition(int x, int y) {
        if (windowManager != null) {
            params.x = x;
            params.y = y;
            windowManager.updateViewLayout(this, params);
        }
    }

    public FloatCellView(Context context) {
        super(context);
    }

    public FloatCellView(Context context, FloatWindowInfo systemWindowManager,
                         WindowManager.LayoutParams params) {
        super(context, null);
        // systemWindowManager must be set before initViews, because setDisplayMode reads the mode,
        // sizes and mute flag from it.
        this.systemWindowManager = systemWindowManager;
        this.params = params;
        initWindow();
        initViews();
    }

    private void initWindow() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Read once here, so later changes to topMargin do not affect dragging.
        mBottomY = systemWindowManager.topMargin;
    }

    private void initViews() {

        // Passing this as the root attaches the inflated layout to this view and returns it, so
        // the lookups below search this view.
        View inflate = LayoutInflater.from(getContext())
                .inflate(AppResources.layout.xy_layout_call_video_float_window, this);

        floatRootView = inflate.findViewById(AppResources.id.float_root_view);

        videoCell = inflate.findViewById(AppResources.id.float_cell_vc);
        videoCell.setRectVisible(true);

        videoCell.setLargeScreen(false);

        holdText = inflate.findViewById(AppResources.id.float_hold_text);

        videoCell.setOnTouchListener(windowOnTouchListener);

        ViewCompat.setElevation(floatRootView, 12);

        setDisplayMode(systemWindowManager.displayMode);
    }

    /**
     * 设置显示模式 音频还是视频 root布局大小
     */
    public void setDisplayMode(int mode) {
        // The mode is written back to the shared manager so that setParticipantName sees it; 0
        // selects the video size, and any other value selects the audio size and audio-only cell.
        systemWindowManager.displayMode = mode;
        RelativeLayout.LayoutParams rootLayoutParams;
        if (systemWindowManager.displayMode == 0) {
            rootLayoutParams =
                    new RelativeLayout.LayoutParams(systemWindowManager.fullWidth, systemWindowManager.fullHeight);
            videoCell.setAudioOnly(false);

        } else {
            videoCell
                    .setAudioOnly(true);
            rootLayoutParams =
                    new RelativeLayout.LayoutParams(systemWindowManager.narrowWidth, systemWindowManager.narrowHeight);
        }
        floatRootView.setLayoutParams(rootLayoutParams);
        floatRootView.setBackgroundColor(Color.WHITE);
        // Reapplies the shared mute state after every mode change.
        setMuted(systemWindowManager.muted);
    }

    public int getLayoutId() {
        // Returns -1 while the cell has no layout info.
        return videoCell.getLayoutInfo() == null ? -1 : videoCell.getLayoutInfo().getParticipantId();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public interface OnFloatViewClickListener {
        void onFloatViewClicked();
    }

    public void setHoldTextVisible(boolean visible, boolean fistStartCall) {

        holdText.setVisibility(visible ? View.VISIBLE : View.GONE);

    }


    public void setFloatWindowClickListener(OnFloatViewClickListener listener) {
        floatWindowClickListener = listener;
    }

    public void setSDKLayoutInfo(VideoInfo videoInfo) {

        if (videoInfo != null && videoCell != null) {
            videoCell.setLayoutInfo(videoInfo);

            // Starts the refresh loop only for a participant with video; an audio-only participant
            // stops it.
            if (!videoCell.getLayoutInfo().isAudioOnly()) {
                //video should refresh
                scheduleRefresh();
            } else {
                //video not need
                cancelRefresh();
            }
        } else {
            //no layout info or no video cell
            cancelRefresh();
            L.i(TAG, "sdk layout info is null!");
        }

    }

    public void setParticipantName(boolean isHold, String name) {
        // Names are shown only in video mode; in audio mode the call is ignored.
        if (systemWindowManager.displayMode == 0) {
            videoCell.setParticipantName(isHold, name);
        }

    }

    public void setMuted(boolean b) {
        videoCell.setMuteAudio(b);
    }

    public void setCallTime(String time) {

    }

}
