/*
 * Shows one participant's video in an ordinary layout. It inflates a VideoCell without its rect
 * and re-renders it about every 66 ms while the supplied VideoInfo is not audio-only. The
 * AttributeSet constructor allows inflation from XML, and it has no touch or window handling.
 */
package com.jalrovik.uisdk.view.picture;

import android.content.Context;
import android.log.L;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ainemo.sdk.otf.VideoInfo;
import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.view.VideoCell;

public class PictureCellView extends RelativeLayout {


    private final static String TAG = "PictureCellView";
    private final static int DEFAULT_PADDING = 15;
    private VideoCell videoCell;

    public PictureCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public PictureCellView(Context context) {
        this(context, null);
    }

    /**
     * Each run renders and then re-queues itself through startRefresh. Because startRefresh
     * removes pending copies first, only one loop is ever queued.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != videoCell) {
                videoCell.requestRender();
                startRefresh();
            }
        }
    };

    public void startRefresh() {
        this.removeCallbacks(refreshRunnable);
        this.postDelayed(refreshRunnable, 66);
    }

    public void stopRefresh() {
        this.removeCallbacks(refreshRunnable);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.xy_layout_call_video_picture_window, this);
        videoCell = contentView.findViewById(R.id.picture_cell_vc);
        videoCell.setRectVisible(false);
        videoCell.setLargeScreen(false);

    }

    /**
     * A null info stops rendering but leaves the cell's previous info in place. Audio-only info
     * also stops the loop, and any other info starts it.
     */
    public void setSDKLayoutInfo(VideoInfo layoutInfo) {
        if (layoutInfo == null || videoCell == null) {
            stopRefresh();
            L.i(TAG, "sdk layout info is null!");
        } else {
            videoCell.setLayoutInfo(layoutInfo);
            if (!videoCell.getLayoutInfo().isAudioOnly()) {
                startRefresh();
            } else {
                stopRefresh();
            }
        }
    }

}
