/*
 * A relative-layout widget that inflates a status layout and keeps its microphone and camera state
 * backgrounds and icons, letting callers show or hide each background. The constructor looks up
 * all four child views once, so setMicCamVisibility only toggles visibility and never searches the
 * tree again.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.ResourceIds4;

public class TeleVideoRectStatusView extends RelativeLayout {

    private View micStateBg;
    private IconFontTextView micStateIcon;

    private View camStateBg;
    private IconFontTextView camStateIcon;

    public TeleVideoRectStatusView(Context context) {
        this(context, null);
    }

    public TeleVideoRectStatusView(Context context, AttributeSet attrs) {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById calls below can reach them.
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds4.Layout.teleconf_video_rect_status_view, this, true);
        micStateBg = findViewById(ResourceIds4.Id.user_mic_state_bg);
        micStateIcon = (IconFontTextView) findViewById(ResourceIds4.Id.user_mic_state_icon);
        camStateBg = findViewById(ResourceIds4.Id.user_cam_state_bg);
        camStateIcon = (IconFontTextView) findViewById(ResourceIds4.Id.user_cam_state_icon);
    }

    /**
     * 设置麦克风和摄像头状态背景的可见性
     * @param isOpenedMic   是否显示麦克风状态背景
     * @param isOpenedCam   是否显示摄像头状态背景
     */
    public void setMicCamVisibility(boolean isOpenedMic, boolean isOpenedCam) {
        // Each flag maps to VISIBLE when true and GONE when false, so a hidden background takes no
        // space; the icon views are never touched here.
        if (isOpenedMic) {
            micStateBg.setVisibility(VISIBLE);
        } else {
            micStateBg.setVisibility(GONE);
        }
        if (isOpenedCam) {
            camStateBg.setVisibility(VISIBLE);
        } else {
            camStateBg.setVisibility(GONE);
        }
    }
}
