/*
 * Video content for the float window. It inflates the layout the caller supplies and binds both
 * its video view and its operate layout to the session. The corner radii and the video's bottom
 * margin are recomputed whenever the operate layout's visibility changes. Video playback follows
 * drag settling: state 1 makes the video visible and any other state releases it. While shown, the
 * darkthemechange local broadcast calls FloatManagerHost.show().
 */
package taurus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleFloatStyle;

public class ScreenShareVideoFloatView extends FloatViewBase implements OperateLayout.VisibleListener {

    private View view;
    private VideoView videoView;
    private OperateLayout operateLayout;
    private BroadcastReceiver receiver;

    ScreenShareVideoFloatView(Context context, IConfSession session, int layoutId) {
        view = LayoutInflater.from(context).inflate(layoutId, null);
        // The layout must contain both ids, and the video view must implement VideoView or this
        // cast throws.
        videoView = (VideoView) view.findViewById(AppResources4.ViewIds.video_view);
        videoView.bindSession(session);
        videoView.setRoundCorner(true);
        videoView.setDecorViewStyle(0);
        operateLayout = (OperateLayout) view.findViewById(AppResources4.ViewIds.float_operate_layout);
        operateLayout.setVisibleListener(this);
        operateLayout.bindSession(session);
        // Sizes the video view itself to the float-window dimensions, not the root.
        BottomSheetUtils.setSize((View) videoView,
                StringResolver.getDimensionPixelSize(AppResources4.DimenIds.conf_float_window_width),
                StringResolver.getDimensionPixelSize(AppResources4.DimenIds.conf_float_window_height));
        view.setBackground(null);
        operateLayout.setBackground(null);
        applyCorners();
    }

    private void applyCorners() {
        // All eight entries take the same radius, so every corner is rounded equally.
        videoView.setRadiusArray(new float[]{
                Dimens.cornerRadius, Dimens.cornerRadius,
                Dimens.cornerRadius, Dimens.cornerRadius,
                Dimens.cornerRadius, Dimens.cornerRadius,
                Dimens.cornerRadius, Dimens.cornerRadius});

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ((View) videoView).getLayoutParams();
        if (params != null) {
            // When expanded the margin is 0; when collapsed it is Dimens.floatBottomMargin.
            // Missing layout params skip the margin update.
            params.bottomMargin = operateLayout.isExpanded() ? 0 : Dimens.floatBottomMargin;
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        return view;
    }

    @Override
    public void onShow() {
        // Releases any earlier video on show; video appears again only when onSettled reports
        // state 1.
        videoView.release();
        operateLayout.show();
        // Drops any earlier receiver so a repeated onShow registers only once.
        unregisterReceiver5();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.action.darkthemechange".equals(intent.getAction())) {
                    FloatManagerHost.getInstance().show();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.workapp.action.darkthemechange");
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onHide() {
        unregisterReceiver5();
        // Hides the video rather than releasing it.
        videoView.setVideoVisible(false);
        operateLayout.hide();
    }

    private void unregisterReceiver5() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public TeleFloatStyle getStyle() {
        return TeleFloatStyle.FloatConf;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        applyCorners();
    }

    @Override
    public void onSettled(int side, int state) {
        // With the flag on, a settle that arrives after the float session is gone is ignored so
        // the video does not restart.
        if (ConferenceFeatureFlags.isOptFloatWindowAnimationShow()) {
            if (!FloatSessionHost.getInstance().isShowing()) {
                Logger6.log("TeleConfFloatMemberContentView", "float windows has dismissed");
                return;
            }
        }
        // Example: settling with state 1 makes the video visible; state 0 or any other value
        // releases it.
        if (state == 1) {
            videoView.setVideoVisible(true);
        } else {
            videoView.release();
        }
    }

    @Override
    public boolean isStickyEnabled() {
        return true;
    }
}
