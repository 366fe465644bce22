/*
 * Member overlay for one's own screen share. initView inflates its layout into this view and wires
 * the stop button, so a tap opens the screen-share stop dialog for the session held by
 * BaseMemberDecorView. While that session is null, the tap does nothing.
 */
package com.alibaba.android.teleconf.mozi.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.moziapp.ui.BaseMemberDecorView;

import taurus.AppResources4;
import taurus.ScreenShareStopDialog;

public class LargeScreenShareDecorView extends BaseMemberDecorView {

    private View stopShareView;

    public LargeScreenShareDecorView(Context context) {
        super(context);
    }

    public LargeScreenShareDecorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeScreenShareDecorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(AppResources4.layout.layout_conf_member_decor_self_screenshare, this);
        // The inflated layout must contain decor_stop_screen_share_view; otherwise findViewById
        // returns null and setting the listener throws a NullPointerException.
        stopShareView = findViewById(AppResources4.id.decor_stop_screen_share_view);
        stopShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScreenShare();
            }
        });
    }

    private void stopScreenShare() {
        if (session != null) {
            ScreenShareStopDialog.show(getContext(), session);
        }
    }
}
