/*
 * Builds and drives the bottom control bar of a conference screen. When a session is bound, it
 * fills the bar with tabs taken either from configured plugins or from a fixed set of mic,
 * speaker, camera, member and hang-up tabs. In the fixed-tab mode, a click sends a click report
 * built from session properties and then dispatches to mute, audio-route switching, the video
 * toggle, hang-up, or the member dialog. refreshAll re-syncs tab state from the session after
 * actions and after binding. The session and host fields come from the base class and must be set
 * before onSessionBound, because the plugin path reads this.session and host rather than the
 * method arguments.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfManageDialogFragmentV4;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import taurus.AudioDeviceManager;
import taurus.BottomControlTabFactory;
import taurus.BottomTabController;
import taurus.BottomTabHelper;
import taurus.CameraPermissionChecker;
import taurus.ClickReporter;
import taurus.CollectionUtils5;
import taurus.ConferenceFeatureFlags;
import taurus.ConfExitDialog;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.ConfigUtils;
import taurus.ConfMemberUtils2;
import taurus.ConfUtils2;
import taurus.ActionSheetHelper2;
import taurus.Filter3;
import taurus.LeaveConfMenuDialog;
import taurus.R;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.StringResolver;
import taurus.ViewActionHelper;

/**
 * The container name is the same key used below to fetch this bar's RawConfig.
 */
@RegisterContainer("tele_conf_video_conf_bottom_control_bar")
public class VideoConfBottomControlBar extends CommonBottomControlBar implements BottomControlTab.TabClickListener, BottomTabController.TabHost, RawConfigAware {
    /**
     * Becomes true only after the camera permission request is granted; from then on the video
     * toggle no longer asks.
     */
    private boolean permissionRequested;
    private BottomMicControlTab micTab;
    private BottomSpeakerControlTab speakerTab;
    private BottomControlTab cameraTab;
    private BottomControlTab memberTab;
    private BottomControlTab hangUpTab;
    /**
     * Fixed at construction from a feature flag; it decides whether turning video on first
     * requests permission.
     */
    private boolean needMicPermission;
    /**
     * Filled only in plugin mode; in that mode the fixed tab fields stay null.
     */
    private List<BottomTabController> tabPlugins;

    /**
     * This field initializer runs before the constructor body; the value is null when
     * ConfigManager3 has no instance, and setRawConfig can replace it later.
     */
    private RawConfig rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("tele_conf_video_conf_bottom_control_bar");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    public VideoConfBottomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.needMicPermission = ConferenceFeatureFlags.isCallModeGateClosed();
    }

    public VideoConfBottomControlBar(Context context) {
        this(context, null);
    }

    /**
     * Reads the "controlTabs" slot from rawConfig, with this bar as the owner, and returns the
     * entries as BottomTabController plugins.
     */
    @Slot(value = "controlTabs", description = "", defaultValue = SlotDefaultValue.EMPTY)
    List getTabPluginList() {
        return ConfigReader.readSlotPlugins(rawConfig, "controlTabs", this, "", BottomTabController.class);
    }

    @Override
    public void onSessionBound(Activity activity, IConfSession session) {
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            tabPlugins = getTabPluginList();
            if (!CollectionUtils5.isEmpty((Collection<?>) tabPlugins)) {
                // Every plugin receives the same context object, holding the host activity, the
                // bound session and this bar as TabHost.
                BottomTabController.TabContext tabContext = new BottomTabController.TabContext();
                tabContext.activity = host.getActivity();
                tabContext.session = this.session;
                tabContext.host = this;
                for (BottomTabController tabController : tabPlugins) {
                    addTab(tabController.createTab(tabContext), this);
                }
            }
        } else {
            micTab = BottomControlTabFactory.createMicControlTab(activity, session);
            speakerTab = BottomControlTabFactory.createSpeakerTab(activity, session);
            cameraTab = BottomControlTabFactory.createVideoControlTab(activity, session);
            // In invite mode the member slot holds an invite tab instead of the member-list tab.
            memberTab = ConfUtils2.isAudioTalk(session) ?
                    BottomControlTabFactory.createInviteTab(activity, session) :
                    BottomControlTabFactory.createMemberTab(activity, session);
            hangUpTab = BottomControlTabFactory.createExitTab(activity, session);
            addTab(micTab, this);
            addTab(speakerTab, this);
            // With the flag on, tabs are added as mic, speaker, hang-up, camera, member; with it
            // off, the order is mic, speaker, camera, member, hang-up.
            if (ConferenceFeatureFlags.isRunningContolHangupMiddle()) {
                addTab(hangUpTab, this);
                addTab(cameraTab, this);
                addTab(memberTab, this);
            } else {
                addTab(cameraTab, this);
                addTab(memberTab, this);
                addTab(hangUpTab, this);
            }
        }
        // Runs after every tab is added, so the first display already reflects the session state.
        refreshAll();
    }

    /**
     * Chooses by role and conference type. A host in a video conference calls hangUp(), and a host
     * in any other type sees ConfExitDialog. A non-host in a non-video conference sees
     * LeaveConfMenuDialog, and a non-host in a video conference calls startCall(). A null self is
     * handled as a non-host.
     */
    private void hangUp() {
        if (session == null) {
            return;
        }
        ConfMember self = session.getSelf();
        boolean isVideoConf = ConfUtils2.isVideoConf(session);
        if (self != null && self.isHost()) {
            if (isVideoConf) {
                session.hangUp();
            } else {
                ConfExitDialog.show(host.getActivity(), host.getFragmentManager(), session);
            }
        } else {
            if (!isVideoConf) {
                LeaveConfMenuDialog.show(host.getActivity(), host.getFragmentManager(), session);
            } else {
                session.startCall();
            }
        }
    }

    private void toggleCamera() {
        // ask for confirmation once before the camera is opened
        if (session != null && !session.isRunning()
                && ConfUtils2.isAudioTalk(session)
                && "1".equals(session.getStatistics().get("k_confirm_open_camera"))) {
            ActionSheetHelper2.show(getContext(), host.getFragmentManager(),
                    StringResolver.getString(R.string.dt_conference_txt_video_open_camera), new ActionSheetHelper2.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            toggleMic();
                            session.getStatistics().put("k_confirm_open_camera", "0");
                        }
                    });
        } else {
            toggleMic();
        }
    }

    /**
     * Sets video to the opposite of isRunning() with cause Self. Only turning video on can trigger
     * the permission request, and a denial leaves video unchanged and permissionRequested false,
     * so the next tap asks again.
     */
    private void toggleMic() {
        if (session == null) {
            return;
        }
        if (needMicPermission && !permissionRequested && !session.isRunning()) {
            CameraPermissionChecker.requestPermission(host.getActivity(), new CameraPermissionChecker.CameraPermissionCallback() {
                @Override
                public void onPermissionResult(boolean gotPermission) {
                    if (gotPermission) {
                        permissionRequested = true;
                        session.setVideoEnabled(!session.isRunning(), ConfMember.StateCause.Self);
                    }
                }
            });
        } else {
            session.setVideoEnabled(!session.isRunning(), ConfMember.StateCause.Self);
        }
    }

    /**
     * Tabs are matched by reference against the fields set in the fixed-tab path of
     * onSessionBound.
     */
    @Override
    public void onTabClick(BottomControlTab tab) {
        Map<String, String> props = ClickReporter.buildSessionProps(session);
        if (tab == micTab) {
            if (session != null) {
                // Reports "1" when the session is not paused at the moment of the click, and "0"
                // otherwise.
                props.put("open", !session.isPaused() ? "1" : "0");
            }
            ClickReporter.reportSpmClickWithProps(host.getPageTag(), "control_mic", props);
            ViewActionHelper.toggleMute(session);
            refreshAll();
        } else if (tab == speakerTab) {
            if (session != null) {
                // Reports the route being switched to: if the route is Speaker now, it reports
                // Receiver; from any other route it reports Speaker.
                props.put("audio_type", session.getAudioType() == AudioType.Speaker ?
                        AudioType.Receiver.name() : AudioType.Speaker.name());
            }
            ClickReporter.reportSpmClickWithProps(host.getPageTag(), "control_speaker", props);
            ViewActionHelper.switchAudioRoute();
        } else if (tab == cameraTab) {
            if (session != null) {
                props.put("open", !session.isRunning() ? "1" : "0");
            }
            ClickReporter.reportSpmClickWithProps(host.getPageTag(), "control_camera", props);
            toggleCamera();
            refreshAll();
        } else if (tab == hangUpTab) {
            ClickReporter.reportSpmClick(host.getPageTag(), "control_hangup");
            hangUp();
        } else if (tab == memberTab) {
            ClickReporter.reportSpmClick(host.getPageTag(), "control_member");
            // Opens the management dialog with an empty string argument.
            TeleConfManageDialogFragmentV4.showDialog(host.getFragmentManager(), "");
        }
    }

    @Override
    public String getSpm() {
        return host.getPageTag();
    }

    @Override
    public void refreshAll() {
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            if (!CollectionUtils5.isEmpty((Collection<?>) tabPlugins)) {
                for (BottomTabController tabController : tabPlugins) {
                    tabController.onDestroy();
                }
            }
        } else {
            // In fixed-tab mode there is nothing to sync without a session, so this returns before
            // touching any tab.
            if (session == null) {
                return;
            }
            if (micTab != null) {
                micTab.bindSession(session);
            }
            updateSpeakerTab();
            if (cameraTab != null) {
                // The camera tab is disabled when the conference forbids video, and it shows as
                // selected while video is running.
                cameraTab.setEnabled(!session.getConfInfo().isCameraForbidden());
                cameraTab.setSelected(session.isRunning());
                cameraTab.refresh();
            }
            // In invite mode the member tab works only while the conference is Running and shows
            // no badge. Otherwise it is always enabled and its badge shows the member count, or 0
            // when the filtered list is null or empty.
            if(memberTab != null && ConfUtils2.isAudioTalk(this.session)){
                memberTab.setEnabled( session.getState() == IConfSession.ConfState.Running);
                memberTab.setTexts(StringResolver.getString(R.string.icon_addperson),
                        StringResolver.getString(R.string.dt_audio_invite_member));
                memberTab.setBadgeCount(0);
            } else if(memberTab != null){
                memberTab.setEnabled(true);
                memberTab.setTexts(StringResolver.getString(R.string.icon_joingroup),
                        UiTemplate.fromSession(this.session).getString(UiTemplate.UiTemplateKey.STRING_MEMBER_MANAGE));
                if(ConferenceFeatureFlags.isInvokeFrequentOptimize()){
                    memberTab.setBadgeCount(ConfMemberUtils2.getTotalMemberCount(this.session));
                }else{
                    List<ConfMember> members = session.filterMembers((Filter3) null);
                    memberTab.setBadgeCount(CollectionUtils5.isEmpty((Collection<?>)members) ? 0 : members.size());
                }
            }

            // Only video conferences change the hang-up text. Running uses the helper's hang-up
            // text, Creating or Calling shows cancel, and any other state keeps the previous
            // normalDesc.
            if (hangUpTab != null && ConfUtils2.isVideoConf(session)) {
                if (session.getState() == IConfSession.ConfState.Running) {
                    BottomTabHelper.setHangupText(hangUpTab);
                } else if (session.getState() == IConfSession.ConfState.Creating
                        || session.getState() == IConfSession.ConfState.Calling) {
                    hangUpTab.normalDesc = StringResolver.getString(R.string.dt_common_cancel);
                }
                hangUpTab.refresh();
            }
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        return host.getFragmentManager();
    }

    /**
     * Reads the current route from the global AudioDeviceManager rather than from the session.
     */
    private void updateSpeakerTab() {
        if (speakerTab == null) {
            return;
        }
        speakerTab.updateForAudioType(AudioDeviceManager.getInstance().getAudioType());
    }

    /**
     * In plugin mode each controller gets onShow; otherwise only the mic tab's icon animation is
     * affected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            if (!CollectionUtils5.isEmpty((Collection<?>) tabPlugins)) {
                for (BottomTabController tabController : tabPlugins) {
                    tabController.onShow();
                }
            }
        } else {
            if (micTab != null) {
                micTab.stopIconAnim();
            }
        }
    }

    /**
     * In plugin mode each controller gets onHide; otherwise only the mic tab's icon animation is
     * affected.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ConfigUtils.isMobanFrameworkEnabled()) {
            if (!CollectionUtils5.isEmpty((Collection<?>) tabPlugins)) {
                for (BottomTabController tabController : tabPlugins) {
                    tabController.onHide();
                }
            }
        } else {
            if (micTab != null) {
                micTab.startIconAnim();
            }
        }
    }

}
