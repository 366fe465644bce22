/*
 * Shows a floating window for a running conference, either a regular one (type 0) or a voice
 * conference (type 2), with a wave animation and a text label. bindData drives the display: a
 * Boolean starts or stops the wave and records it in running, and a String sets the label. onShown
 * reopens the matching conference page and then always dismisses the window. Depending on a
 * feature switch, it uses a notifier pending intent or CallLauncher. setConfType must run before
 * onShown, because confType chooses the branch.
 */
package com.alibaba.android.teleconf.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.views.wave.WaveView;

import java.util.List;

import taurus.ActivityUtils;
import taurus.CallLauncher;
import taurus.ConferenceInfo2;
import taurus.ConferenceManager;
import taurus.ConferenceNotifier;
import taurus.FeatureSwitchManager;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.Tracker2;

/**
 * 会议悬浮窗
 */
public class ConferenceFloatView extends BaseFloatView {
    private static final String TAG = ConferenceFloatView.class.getSimpleName();

    private Context context;

    private TextView textView;
    private WaveView waveView;
    private IconFontTextView iconView;

    /**
     * Mirrors the last Boolean given to bindData. isClick returns it.
     */
    private boolean running = false;
    /**
     * 0 means a conference and 2 a voice conference. For any other value, onShown takes no
     * navigation branch.
     */
    private int confType = 0;


    public ConferenceFloatView(Context context) {
        super(context, true);

        this.context = context;

        WindowManager.LayoutParams layoutParams = getWindowManagerParam();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Only x is set here. y keeps whatever value getWindowManagerParam returned.
        layoutParams.x = ActivityUtils.getScreenWidth(context);
        setWindowManagerParam(layoutParams);

        waveView = (WaveView) findViewById(ResourceIds4.Id.conf_running_anim);
        textView = (TextView) findViewById(ResourceIds4.Id.conf_running_txt);
        iconView = (IconFontTextView) findViewById(ResourceIds4.Id.conf_running_icon);
    }

    /**
     * 设置会议类型
     * @param type 0为会议，2为语音会议
     */
    public void setConfType(int type) {
        this.confType = type;

        // Only type 2 changes the icon and nothing resets it, so setting 2 and then 0 leaves the
        // voice icon showing.
        if (this.confType == 2) {
            if (iconView != null) {
                // 语音会议图标
                iconView.setText(ResourceIds4.StringRes.icon_voicephone_fill);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.Layout2.layout_conf_floating_inner_v2;
    }

    @Override
    public void bindData(Context context, Object data) {
        if (data == null) {
            return;
        }

        // true starts and shows the wave, and false stops and hides it. Data types other than
        // Boolean and String are ignored.
        if (data instanceof Boolean) {
            boolean isStart = (Boolean) data;
            if (waveView != null) {
                if (isStart) {
                    waveView.start();
                    waveView.setVisibility(View.VISIBLE);
                } else {
                    waveView.stop();
                    waveView.setVisibility(View.GONE);
                }
            }

            running = isStart;
        } else if (data instanceof String) {
            String btn = (String) data;

            if (textView != null) {
                textView.setText(btn);
            }
        }
    }

    @Override
    public void onShown() {
        Logger3.info("tele_conf", TAG, "ConferenceFloatView, onClick");

        // The switch is read once and used by both branches. When it is open, the notifier's
        // pending intent is tried first, with CallLauncher as the fallback if the intent is null
        // or canceled.
        boolean useOptEnterMethod = FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_floating_enter_opt_enable");

        // Each branch first checks that its conference is still running or active. If it is not,
        // nothing opens, but the window is still dismissed below.
        if (confType == 0) {
            // 会议
            if (ConferenceManager.getInstance().isConfRunning()) {
                Tracker2.getTracker().ctrlClicked(null, "meeting_back_to_meeting",  null);
                Logger3.info("tele_conf", TAG, "onClick, go back conference activity");
                if (useOptEnterMethod) {
                    try {
                        PendingIntent pendingIntent = ConferenceNotifier.getInstance(context).createConfContentIntent();
                        if (pendingIntent != null) {
                            pendingIntent.send();
                        } else {
                            CallLauncher.goToConference(context, (List) null, (Bundle) null);
                        }
                    } catch (PendingIntent.CanceledException e) {
                        Logger3.info("tele_conf", TAG, "PendingIntent send exp");
                        CallLauncher.goToConference(context, (List)null, (Bundle) null);
                    }
                } else {
                    CallLauncher.goToConference(context, (List)null, (Bundle) null);
                }
            }
        } else if (confType == 2) {
            // 语音会议
            if (ConferenceInfo2.getInstance().isActive()) {
                Tracker2.getTracker().ctrlClicked(null, "phone_voip_conference_enter_click", null);
                Logger3.info("tele_conf", TAG, "onClick, go back voip-conf");

                if (useOptEnterMethod) {
                    try {
                        PendingIntent pendingIntent = ConferenceNotifier.getInstance(context).createVoipConfIntent();
                        if (pendingIntent != null) {
                            pendingIntent.send();
                        } else {
                            CallLauncher.recoverVoipConf(context);
                        }
                    } catch (PendingIntent.CanceledException e) {
                        Logger3.info("tele_conf", TAG, "PendingIntent send exp");
                        CallLauncher.recoverVoipConf(context);
                    }
                } else {
                    CallLauncher.recoverVoipConf(context);
                }
            }
        }

        // Runs for every confType, including values that have no branch.
        dismiss();
    }

    public boolean isClick() {
        return running;
    }
}
