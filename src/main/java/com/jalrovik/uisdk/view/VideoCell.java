/*
 * One participant's tile: the SDK's video view for the participant's source, the name, a mute
 * mark and a border rect. Audio-only tiles hide the video and show the name alone.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ainemo.sdk.otf.OpenGLTextureView;
import com.ainemo.sdk.otf.VideoInfo;

public class VideoCell extends RelativeLayout {
    private final OpenGLTextureView videoView;
    private final TextView nameView;
    private final TextView muteView;
    private final View rectView;
    private VideoInfo layoutInfo;

    public VideoCell(Context context) {
        this(context, null);
    }

    public VideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new OpenGLTextureView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rectView = new View(context);
        rectView.setBackgroundColor(Color.argb(60, 0, 160, 255));
        addView(rectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setBackgroundColor(Color.argb(120, 0, 0, 0));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(nameView, nameParams);
        muteView = new TextView(context);
        muteView.setText("静音");
        muteView.setTextColor(Color.RED);
        muteView.setGravity(Gravity.CENTER);
        muteView.setVisibility(GONE);
        LayoutParams muteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        muteParams.addRule(ALIGN_PARENT_BOTTOM);
        muteParams.addRule(ALIGN_PARENT_END);
        addView(muteView, muteParams);
    }

    public void setLayoutInfo(VideoInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
        videoView.setSourceID(layoutInfo == null ? null : layoutInfo.getDataSourceID());
        if (layoutInfo != null) {
            nameView.setText(layoutInfo.getRemoteName());
        }
    }

    public VideoInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void requestRender() {
        videoView.requestRender();
    }

    public void setRectVisible(boolean visible) {
        rectView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLargeScreen(boolean largeScreen) {
        nameView.setTextSize(largeScreen ? 16 : 12);
    }

    public void setAudioOnly(boolean audioOnly) {
        videoView.setVisibility(audioOnly ? INVISIBLE : VISIBLE);
    }

    /** A participant on hold shows the name with the video hidden. */
    public void setParticipantName(boolean isHold, String name) {
        nameView.setText(name);
        videoView.setVisibility(isHold ? INVISIBLE : VISIBLE);
    }

    public void setMuteAudio(boolean muted) {
        muteView.setVisibility(muted ? VISIBLE : GONE);
    }
}
