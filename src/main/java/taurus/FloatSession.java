/*
 * One float window for one conference session. The constructor themes the context by the current
 * dark setting, gets a content delegate from FloatViewFactory, and wraps it in a TeleConfFloatView
 * whose style and stickiness come from that delegate. show registers for state changes, calls the
 * delegate's onShow, shows the window, sets the MCS screen-sharing flag and records
 * show_float_ever in the statistics. hide reverses these steps and notifies the SessionListener.
 * When the session ends the window hides at once or after a delay, and a click opens flash conf or
 * the waiting room, or resumes the conference.
 */
package taurus;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent;
import com.alibaba.android.teleconf.mozi.manager.MCSViewState;
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleConfFloatView;
import com.alibaba.android.teleconf.mozi.v3.minimize.floatview.TeleFloatStyle;
import com.alibaba.android.webconf.audio.activity.FlashConfActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class FloatSession implements
        IConfSession.StateListener,
        FloatViewBase.DismissListener {

    private static final String TAG = "TeleConfFloatSession";

    /**
     * A themed wrapper that is also the fallback navigation context when there is no foreground
     * activity.
     */
    private Context context;
    private IConfSession session;
    private TeleConfFloatView floatView;
    private FloatViewBase floatDelegate;
    private SessionListener listener;

    public interface SessionListener {
        void onSessionHidden(FloatSession session);
    }

    /**
     * Returns null for a missing context or session, which FloatSessionHost treats as nothing to
     * show.
     */
    public static FloatSession create(Context context, IConfSession session) {
        if (context == null || session == null) {
            return null;
        }

        return new FloatSession(context, session);
    }

    private FloatSession(Context context, IConfSession session) {
        // The theme is chosen once here; a later theme change does not update an existing
        // instance.
        this.context = new ContextThemeWrapper(context, ThemeHelper.isDarkTheme() ?
                AppResources4.TeleStyles.TeleTheme_Dark :
                AppResources4.TeleStyles.TeleTheme_Light);
        this.session = session;
        initView();

    }

    private void initView() {
        floatDelegate = new FloatViewFactory().createFloatView(context, session);
        floatDelegate.setListener(this);

        // Style and stickiness are read from the delegate before its content view is attached.
        floatView = new TeleConfFloatView(context, floatDelegate.getStyle(), floatDelegate.isStickyEnabled());
        floatView.setContentView(floatDelegate.createView(floatView));

        // The delegate gets attach and drag callbacks straight from the window.
        floatView.setOnAttachStateChangeListener(floatDelegate);
        floatView.setDragListener(floatDelegate);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击浮窗，如果是语音通话并且会议已结束，上报点击
                if (ConfUtils2.isAudioTalk(session) && session.getState() == IConfSession.ConfState.Ended) {
                    Tracker2.getInstance().ctrlClicked("page_audio_talk", "click_ended_audio_talk_float_window", null);
                }
                if (floatDelegate.getStyle() == TeleFloatStyle.FloatIncoming) {
                    ClickReporter.reportSpmClick("a21hs.b22162149", "windowTap");
                } else {
                    ClickReporter.reportSpmClick("a21hs.b2125478", "conf_float_view");
                    // 悬浮窗的tap上报
                }

                if (floatDelegate.getStyle() == TeleFloatStyle.FloatFlashConf) {
                    openFlashConf();
                } else if (floatDelegate.getStyle() == TeleFloatStyle.FloatWaiting) {
                    // The cast relies on the FloatWaiting style coming only from a
                    // WaitingRoomFloatView delegate.
                    openWaitingRoom(((WaitingRoomFloatView) floatDelegate).getConfSession());
                } else {
                    // 点击浮窗主体，回到进行中的会议
                    onDismiss();
                }
            }
        });
    }

    /**
     * 打开flashconf
     */
    private void openFlashConf() {
        // A failed open launches FlashConfActivity only when the app is in the background; if it
        // fails in the foreground nothing further happens.
        boolean result = FlashConfEngine.instance.openFlashConfUrl(FlashConfEngine.instance.getExternalUrl());
        // 如果没打开成功，且应用在后台，打开 FlashConfActivity
        if (!result) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (lifecycleMonitor != null && lifecycleMonitor.isBackground()) {
                FlashConfActivity.start(lifecycleMonitor.getForegroundTopActivity());
            }
        }
    }

    private void openWaitingRoom(IConfSession confSession) {
        // 上报事件
        ClickReporter.reportClick("join_meeting_enter_waiting_room_maximize_window");
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        Context top = lifecycleMonitor.getForegroundTopActivity();
        if (top == null) {
            // Falls back to the themed context when there is no foreground activity.
            top = context;
        }
        JoinConfIntent intent = ConfUtils2.toJoinConfIntent(confSession);
        VideoConfNavigator.getInstance().navToWaitingRoom(top, intent);
        // Hides after navigating, which also tells the host to drop this session.
        hide();
    }

    @Override
    public void onDismiss() {
        // Also called by the delegate through DismissListener, and by a click on the window body.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        Context top = lifecycleMonitor.getForegroundTopActivity();
        if (top == null) {
            top = context;
        }
        VideoConfNavigator.getInstance().resumeActiveConf(top);
        hide();
    }

    void setListener(SessionListener listener) {
        this.listener = listener;
    }

    void show() {
        Logger6.log(TAG, "showFloatView");
        // create never passes a null session, but this guard keeps show from registering listeners
        // without one.
        if (session == null) {
            return;
        }
        // Added on every show and removed in hide, so show and hide must come in pairs.
        session.addStateListener(this);
        // The delegate's onShow runs before the window appears, so its receivers are registered
        // first.
        floatDelegate.onShow();
        if (floatView != null) {
            floatView.show();
            if (MCSViewState.getInstance(session) != null) {
                MCSViewState.getInstance(session).setScreenSharing(true);
            }
            if (session.getStatistics() != null) {
                session.getStatistics().put("show_float_ever", "1");
            }
        }

    }

    void hide() {
        Logger6.log(TAG, "hideFloatView");
        if (floatView != null) {
            // Order: the window hides, the sharing flag clears, the delegate's onHide runs, the
            // state listener is removed, and the host is notified last.
            floatView.hide();
            if (MCSViewState.getInstance(session) != null) {
                MCSViewState.getInstance(session).setScreenSharing(false);
            }
        }
        floatDelegate.onHide();
        if (session != null) {
            session.removeStateListener(this);
        }
        // Runs on every hide path, including delayed and click ones, so FloatSessionHost always
        // drops its reference.
        if (listener != null) {
            listener.onSessionHidden(this);
        }
    }

    public int getStickyState() {
        // Returns 0 when there is no window view, the same default the hosts use.
        return floatView != null ? floatView.getCurrentStickyState() : 0;
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        if (newState == IConfSession.ConfState.Ended) {
            // Delays: an audio talk with either delayed-hide flag waits 3000 ms; otherwise the
            // delayed-hide flag alone waits 1000 ms; anything else hides at once. Example: a
            // non-audio conference with isDelayedHideConf hides after 1 second.
            if (ConfUtils2.isAudioTalk(session) && (ConfUtils2.isDelayedHideConf(session) || ConfUtils2.isLongDelayedHideConf(session))) {
                MainHandler2.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 3000);
            } else if (ConfUtils2.isDelayedHideConf(session)) {
                MainHandler2.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 1000);
            } else {
                hide();
            }
        }
    }

}
