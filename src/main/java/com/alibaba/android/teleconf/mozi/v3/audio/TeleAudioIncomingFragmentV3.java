/*
 * Shows an incoming teleconference call screen with caller info, an animated dots indicator, talk
 * tips, an optional title and hint, and reject and accept buttons. onViewCreated looks up and
 * wires the views. onActivityCreated keeps the host context as JoinRequestHandler when it
 * implements one, then creates and starts a TeleAudioIncomingPresenterV3. The public show and set
 * methods update the screen, and button taps are forwarded to the presenter. onStart and onStop
 * pair the dots animation with split-button binding, and onDestroy stops the presenter, while page
 * name, spm id and session properties feed click and page reporting.
 */
package com.alibaba.android.teleconf.mozi.v3.audio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.teleconf.data.TeleRemindItem;
import com.alibaba.android.teleconf.widget.DotsProgressBar;
import com.alibaba.android.teleconf.widget.McsUserInfoLayout;
import com.alibaba.android.teleconf.widget.TeleReminderViewV2;

import java.util.Map;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.AppResources4.StringIds;
import taurus.ClickReporter;
import taurus.ConfEngine;
import taurus.ConferenceFeatureFlags;
import taurus.ConfToast;
import taurus.Function0;
import taurus.JoinRequestHandler;
import taurus.Lazy;
import taurus.LazyKt;
import taurus.SplitWindowButtons;
import taurus.StringResolver;
import taurus.StringUtils2;
import taurus.TeleAudioIncomingPresenterV3;
import taurus.ThreadDispatcher;
import taurus.UserInfo2;
import taurus.ViewActionHelper;

/**
 * 电话会议呼入界面
 */
public class TeleAudioIncomingFragmentV3 extends DingtalkBaseFragment implements View.OnClickListener {

    private TextView talkTipsText;
    private McsUserInfoLayout callerInfoLayout;

    private TeleAudioIncomingPresenterV3 callPresenter;
    private JoinRequestHandler callHost;
    private DotsProgressBar dotsProgressBar;
    private IconFontTextView acceptButton;
    private View rejectButton;
    private View titleLayout;
    private TeleReminderViewV2 reminderView;
    private TeleRemindItem bluetoothRemindItem;
    private TextView hintText;

    private TextView minifyButton;
    private TextView splitButton;
    /**
     * Computed once on first use. It is true only when activity embedding split is enabled, and it
     * gates binding the split button in onStart and unbinding it in onStop.
     */
    private final Lazy<Boolean> minifyWindowEnabled = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        @SuppressWarnings("RedundantIfStatement")
        public Boolean invoke() {
            if (ConferenceFeatureFlags.isEnableActivityEmbeddingSplit()) {
                return true;
            }
            return false;
        }
    });

    /**
     * Read once when the fragment is constructed. When true, the title is set GONE and
     * setTitleVisible never changes it.
     */
    private final boolean titleHidden = ConferenceFeatureFlags.isHideIncomingCallTitle();


    @Override
    public int getLayoutId() {
        return AppResources4.LayoutIds.fragment_tele_audio_incoming_mozi_v3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        minifyButton = (TextView) view.findViewById(AppResources4.ViewIds.btn_minify_window);
        splitButton = (TextView) view.findViewById(AppResources4.ViewIds.btn_split);

        rejectButton = view.findViewById(AppResources4.ViewIds.conf_reject_btn);
        rejectButton.setOnClickListener(this);
        acceptButton = (IconFontTextView) view.findViewById(AppResources4.ViewIds.conf_accept_btn);
        acceptButton.setOnClickListener(this);

        talkTipsText = (TextView) view.findViewById(AppResources4.ViewIds.txt_audio_talk_tips);
        titleLayout = view.findViewById(AppResources4.ViewIds.lyt_audio_title);
        if (titleHidden) {
            titleLayout.setVisibility(View.GONE);
        }
        callerInfoLayout = (McsUserInfoLayout) view.findViewById(AppResources4.ViewIds.lyt_audio_talk_caller_info);
        dotsProgressBar = (DotsProgressBar) view.findViewById(AppResources4.ViewIds.dots_progress_bar);
        // Three dots in the progress animation, which runs from onStart until stopDots.
        dotsProgressBar.setDotsCount(3);
        reminderView = (TeleReminderViewV2) view.findViewById(AppResources4.ViewIds.reminder_view_v2);
        hintText = (TextView) view.findViewById(AppResources4.ViewIds.hint);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // callHost stays null when the host does not implement JoinRequestHandler, and
        // requestAudioIncoming then does nothing.
        if (getContext() instanceof JoinRequestHandler) {
            callHost = (JoinRequestHandler) getContext();
        }
        // Created here, after onViewCreated has assigned the views, and stopped in onDestroy.
        callPresenter = new TeleAudioIncomingPresenterV3(this);
        callPresenter.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        dotsProgressBar.start();
        // The same lazy flag is checked in onStop, so binding and unbinding always pair.
        if (minifyWindowEnabled.getValue()) {
            SplitWindowButtons.bind(splitButton);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopDots();
        if (minifyWindowEnabled.getValue()) {
            SplitWindowButtons.unbind((View) splitButton);
        }
    }

    /**
     * Acts only while the activity is active: it stops the dots, shows the text, then finishes the
     * activity 1000 ms later. The delayed task re-checks activity state, since the activity may no
     * longer be active by then.
     */
    public void showEndingAndFinish(final String text) {
        if (ActivityUtils.isActive(getActivity())) {
            stopDots();
            talkTipsText.setText(text);
            ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isActive(getActivity())) {
                        getActivity().finish();
                    }
                }
            }, 1000);
        }
    }

    public void showPoorNetworkTips() {
        ConfToast.getInstance().setMode(StringIds.dt_mozi_poor_network_tips);
    }

    public void showBluetoothTip() {
        // Built lazily once and reused, so repeated calls enqueue the same item and
        // hideBluetoothTip can remove it by reference.
        if (bluetoothRemindItem == null) {
            bluetoothRemindItem = new TeleRemindItem.Builder().setText(StringResolver.resolve(StringIds.dt_mozi_will_talking_with_bluetooth)).build();
        }
        reminderView.enqueue(bluetoothRemindItem);
    }

    public void hideBluetoothTip() {
        reminderView.removeItem(bluetoothRemindItem);
    }

    public void requestAudioIncoming() {
        if (callHost != null) {
            // Hands the host a join error tagged audioInComing; the call is dropped when no host
            // was found.
            callHost.onJoinError("audioInComing");
        }
    }

    public void showJoiningTip() {
        talkTipsText.setText(StringIds.conf_txt_video_joining_conf);
    }
    
    public void setTitleVisible(boolean visible) {
        if (titleHidden) {
            return;
        }
        // INVISIBLE rather than GONE keeps the title's space in the layout while it is hidden.
        titleLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTalkTipsVisible(boolean visible) {
        // GONE here, unlike the title, frees the tips' space in the layout.
        talkTipsText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTalkTips(String tips) {
        talkTipsText.setText(tips);
    }

    /**
     * Makes the minify button visible. A tap reports the click and runs the mini window permission
     * check for the current activity.
     */
    public void bindMinifyButton() {
        minifyButton.setVisibility(View.VISIBLE);
        minifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.reportSpmClick("a21hs.b87674361", "minify_window");
                ViewActionHelper.checkMiniWindowPermission(getActivity());
            }
        });
    }

    public void showCallerInfo(UserInfo2 callFrom) {
        callerInfoLayout.setUser(callFrom);
        callerInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callPresenter != null) {
            callPresenter.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches report the click under this page's spm id before calling the presenter.
        if (v == rejectButton) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "hangup");
            callPresenter.acceptByAudio();
            stopDots();
        } else if (v == acceptButton) {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "accept");
            callPresenter.acceptByVideo();
        }
    }

    public void setHintText(String hint) {
        // hintText is null until onViewCreated has run. A null or empty hint hides the view.
        if (hintText == null) {
            return;
        }
        if (!StringUtils2.isEmpty(hint)) {
            hintText.setText(hint);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public Map<String, String> getPageArgs() {
        // Properties come from the engine's current session at the moment reporting asks for them.
        return ClickReporter.buildSessionProps(ConfEngine.getInstance().getCurrentSession());
    }

    @Override
    public String getPageName() {
        return "VoiceCall_Answer";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b87674361";
    }

    /**
     * Shared by onStop, showEndingAndFinish and the reject branch, so the dots stop on each of
     * those paths.
     */
    private void stopDots() {
        dotsProgressBar.stop();
    }
}
