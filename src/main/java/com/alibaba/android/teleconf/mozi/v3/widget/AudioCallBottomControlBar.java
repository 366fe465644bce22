/*
 * Builds the bottom control row of an audio call once a conference session is bound: a mic tab, a
 * hang-up tab and a speaker tab, each made by BottomControlTabFactory with this bar as their click
 * listener. Clicks go through onTabClick, which reports a click event with session properties and
 * then toggles mute, switches the audio route or runs the hang-up flow. refreshAll syncs the three
 * tabs with the session and the current audio route, and each refresh step returns early when its
 * tab or the session is null. Subclasses may override addTabs to change the layout, but they must
 * create their own tabs before calling onSessionBound here.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.List;
import java.util.Map;

import taurus.AudioDeviceManager;
import taurus.AudioDeviceViews;
import taurus.AppResources4;
import taurus.ActivityUtils;
import taurus.BottomControlTabFactory;
import taurus.BottomTabHelper;
import taurus.ClickReporter;
import taurus.CollectionUtils2;
import taurus.ConfExitDialog;
import taurus.ConfUtils2;
import taurus.Dimens;
import taurus.StringResolver;
import taurus.ViewActionHelper;

public class AudioCallBottomControlBar extends CommonBottomControlBar implements BottomControlTab.TabClickListener {
    /**
     * Tab fields stay null until onSessionBound runs. The refresh methods check for null, but
     * applyPreset and hideCallTabs expect the tabs to exist.
     */
    protected BottomMicControlTab micTab;
    protected BottomSpeakerControlTab speakerTab;
    protected BottomControlTab hangupTab;

    public AudioCallBottomControlBar(Context context) {
        super(context);
    }

    public AudioCallBottomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSessionBound(Activity activity, IConfSession session) {
        micTab = BottomControlTabFactory.createMicControlTab(activity, session);

        speakerTab = BottomControlTabFactory.createSpeakerTab(activity, session);
        // The customizer supplies the speaker tab's description, which BottomSpeakerControlTab
        // uses in place of the plain device name whenever it is non-empty.
        speakerTab.setTabCustomizer(new BottomControlTab.TabCustomizer() {
            @Override
            public String getDescription() {
                AudioType curAudioType = AudioDeviceManager.getInstance().getCurrentAudioType();
                List<AudioDeviceManager.AudioDevice> devices = AudioDeviceManager.getInstance().getDevices();
                // With one or two known devices, the Receiver and Speaker routes both get the
                // speaker string. Other routes, or three or more devices, fall through. Example:
                // three devices with a headset active skip this block and end at the headset
                // route's device name.
                if (!CollectionUtils2.isEmpty(devices) && devices.size() <= 2) {
                    // 听筒->扬声器（不管是插耳机的情况还是啥的，都是扬声器）
                    if (curAudioType == AudioType.Receiver) {
                        return StringResolver.getString(AppResources4.StringIds.dt_conference_speaker);
                    }
                    // 扬声器->扬声器
                    if (curAudioType == AudioType.Speaker) {
                        return StringResolver.getString(AppResources4.StringIds.dt_conference_speaker);
                    }
                }
                // 多个选择 显示当前具体的值
                if (curAudioType == AudioType.Receiver) {
                    return StringResolver.getString(AppResources4.StringIds.dt_conference_speaker);
                }
                return AudioDeviceViews.getDeviceName(curAudioType);
            }
        });

        hangupTab = BottomControlTabFactory.createExitTab(activity, session);

        // Argument order sets the on-screen order of mic, hang-up and speaker, which puts hang-up
        // in the middle. CloudCallBottomControlBar overrides addTabs and lays out its own fields
        // instead of these arguments.
        addTabs(micTab, hangupTab, speakerTab);
        setPadding(Dimens.barHorizontalPadding, 0, Dimens.barHorizontalPadding, 0);

        // Runs last, so all three tabs exist before they are synced with the session and the audio
        // route.
        refreshAll();
    }

    protected void addTabs(BottomControlTab... tabs) {
        if (tabs != null) {
            for (BottomControlTab tab : tabs) {
                addTab(tab, this);
            }
        }
    }

    /**
     * The base class adds the tab with weight 1 and sets a whole-tab listener. If the tab has an
     * icon view, that listener is then removed and attached to the icon, so only a tap on the icon
     * reaches onTabClick. Tabs without that view keep the whole-tab click.
     */
    @Override
    protected void addTab(final BottomControlTab tab, final BottomControlTab.TabClickListener listener) {
        super.addTab(tab, listener);
        View controlIcon = tab.findViewById(AppResources4.ViewIds.control_icon);
        if (controlIcon != null) {
            tab.setListener(null);
            controlIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTabClick(tab);
                }
            });
        }
    }

    /**
     * Widens the tab's first child to wrap its content, then sets the icon to 24dip text inside a
     * 60dp square. The tab must contain a control_icon view of type IconFontTextView, or the
     * assignment fails.
     */
    public void styleTab(BottomControlTab tab) {
        tab.getChildAt(0).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        IconFontTextView icon = tab.findViewById(AppResources4.ViewIds.control_icon);

        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        ViewGroup.LayoutParams iconLayoutParams = icon.getLayoutParams();
        iconLayoutParams.width = iconLayoutParams.height = ActivityUtils.dpToPx(getContext(), 60);
    }

    /**
     * The mic and speaker tabs leave the bar entirely. The hang-up tab stays in place but
     * disabled, and BottomControlTab.setEnabled disables its icon and description as well.
     */
    public void hideCallTabs() {
        removeView(micTab);
        removeView(speakerTab);
        hangupTab.setEnabled(false);
    }

    @Override
    public void onTabClick(BottomControlTab tab) {
        // The property map is built before the action runs, so the recorded values describe the
        // state at the moment of the tap.
        Map<String, String> props = ClickReporter.buildSessionProps(session);
        if (tab == micTab) {
            if (session != null) {
                // Records the mic state before the toggle: a paused session logs 0, otherwise 1.
                props.put("open", session.isPaused() ? "0" : "1");
            }
            ClickReporter.reportSpmClickWithProps(host.getPageTag(), "control_mic", props);
            ViewActionHelper.toggleMute(session);
            // Only the mic branch refreshes tabs; the speaker branch switches the route without
            // refreshing any tab.
            refreshAll();
        } else if (tab == speakerTab) {
            if (session != null) {
                // Records the route being switched to, the opposite of the current one: Speaker
                // logs Receiver, and any other type logs Speaker.
                props.put("audio_type", (session.getAudioType() == AudioType.Speaker ? AudioType.Receiver : AudioType.Speaker).name());
            }
            ClickReporter.reportSpmClickWithProps(host.getPageTag(), "control_speaker", props);
            ViewActionHelper.switchAudioRoute();
        } else if (tab == hangupTab) {
            ClickReporter.reportSpmClick(host.getPageTag(), "control_hangup");
            hangUp();
        }
    }

    private void hangUp() {
        if (this.session == null) {
            return;
        }
        ConfMember self = session.getSelf();
        // Because && binds tighter than ||, this reads as (self is host) or co-host or owner; any
        // of these roles takes the end-or-confirm branch.
        if (self != null && self.isHost() || ConfUtils2.isCoHost(session) || ConfUtils2.isOwner(session)) {
            // When shouldHangUpDirectly holds, the session ends at once; otherwise ConfExitDialog
            // is shown so the user can choose.
            if (ConfUtils2.isInfoFlagXOrY(session)) {
                session.hangUp();
            } else {
                ConfExitDialog.show(host.getActivity(), host.getFragmentManager(), session);
            }
        } else {
            session.startCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.micTab != null) {
            this.micTab.stopIconAnim();
        }
    }

    @Override
    public void onPause() {
        if (this.micTab != null) {
            this.micTab.startIconAnim();
        }
        super.onPause();
    }

    @Override
    public void refreshAll() {
        refreshMic();
        refreshSpeaker();
        refreshHangup();
    }

    private void refreshMic() {
        if (this.session == null || this.micTab == null) {
            return;
        }

        // bindSession marks the mic tab selected while the session is not paused, then redraws it.
        this.micTab.bindSession(this.session);
    }

    private void refreshSpeaker() {
        if (this.speakerTab == null) {
            return;
        }

        AudioType curAudioType = AudioDeviceManager.getInstance().getCurrentAudioType();
        // The route comes from AudioDeviceManager, not from the session, so the tab follows
        // whichever device the manager reports.
        this.speakerTab.updateForAudioType(curAudioType);
    }

    private void refreshHangup() {
        if (this.session == null || this.hangupTab == null) {
            return;
        }

        // Hang-up text is rewritten only when the session allows direct hang-up. Running shows the
        // hang-up label, and Creating or Calling shows the cancel label. Any other state keeps the
        // previous normalDesc but still refreshes.
        if (ConfUtils2.isInfoFlagXOrY(this.session)) {
            if (this.session.getState() == IConfSession.ConfState.Running) {
                BottomTabHelper.setHangupText(this.hangupTab);
            } else if (this.session.getState() == IConfSession.ConfState.Creating || this.session.getState() == IConfSession.ConfState.Calling) {
                this.hangupTab.normalDesc = StringResolver.getString(AppResources4.StringIds.dt_common_cancel);
            }
            this.hangupTab.refresh();
        }
    }

    @Override
    public void applyPreset(ConfPreset preset) {
        if (preset != null) {
            // Requires onSessionBound to have created both tabs; a null preset leaves them
            // unchanged.
            this.micTab.setSelected(!preset.isMicOpen());
            this.speakerTab.setSelected(preset.getAudioType() == AudioType.Speaker);
        }
    }
}
