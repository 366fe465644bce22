/*
 * Small placeholder floating window for a video conference that carries no data; when onShown
 * runs, it hides its floating type, returns to the conference and dismisses itself. It is sized to
 * its content and placed like the extended window. backToConference follows the same
 * intent-then-launcher order as ConfVideoExtFloatView, but uses the notifier's controller intent.
 */
package com.alibaba.android.teleconf.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.view.WindowManager;

import com.alibaba.android.teleconf.operation.BaseFloatingManager;

import taurus.ActivityUtils;
import taurus.CallLauncher;
import taurus.ConferenceNotifier;
import taurus.FeatureSwitchManager;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.Tracker2;
import taurus.VideoConfStateHolder;
import taurus.VideoFloatingManager;

/**
 * 视频会议占位悬浮窗，点击返回视频会议
 */
public class ConfVideoHolderFloatView extends BaseFloatView {
    private static final String TAG = "ConfVideoHolderFloatView";
    private Context context;

    public ConfVideoHolderFloatView(Context context){
        super(context, true);
        this.context = context;
        WindowManager.LayoutParams windowManagerParam = getWindowManagerParam();
        // Wraps its content instead of using a computed size, placed 88dp in from the right edge
        // and 60dp from the top.
        windowManagerParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParam.x = ActivityUtils.getScreenWidth(context) - ActivityUtils.dp2px(context, 88.0F);
        windowManagerParam.y = ActivityUtils.dp2px(context, 60.0F);
        setWindowManagerParam(windowManagerParam);
    }


    @Override
    public int getLayoutId() {
        return ResourceIds4.layout.layout_conf_float_view_video_window_holder;
    }

    /**
     * Nothing to bind; the layout alone is shown.
     */
    @Override
    public void bindData(Context context, Object data) {
    }

    @Override
    public void onShown() {
        Logger3.log("tele_video_h", TAG, "Click for go back video conf");
        VideoFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER);
        backToConference();
    }

    // 返回视频会议并关闭悬浮窗
    private void backToConference(){
        if (VideoConfStateHolder.getInstance().isInConference()) {
            Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_floatwindow_click", null);
            if(FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_floating_enter_opt_enable")){
                try {
                    // The controller intent is used here; a null intent or a CanceledException
                    // falls back to opening the conference with CallLauncher.
                    PendingIntent pi = ConferenceNotifier.getInstance(context).createVideoControllerIntent();
                    if(pi!=null){
                        pi.send();
                    }else{
                        CallLauncher.openVideoConf(context);
                    }
                } catch (PendingIntent.CanceledException e){
                    Logger3.log("tele_video_h", TAG, "PendingIntent send exp");
                    CallLauncher.openVideoConf(context);
                }
            }else{
                CallLauncher.openVideoConf(context);
            }
        } else {
            Logger3.log("tele_video_h", TAG, "Remove run-floating");
        }
        // Dismisses in both branches, so the placeholder closes whether or not a conference is
        // running.
        dismiss();
    }
}
