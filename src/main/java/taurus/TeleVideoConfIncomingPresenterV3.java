/*
 * Runs the incoming video-conference screen for the conf engine's current session. start() takes
 * that session, registers as its state listener, sets isHost from feature flags and fills the
 * fragment with caller details, invite text and a camera preview. It then replays the session's
 * current state. The accept paths are canUseVideo, joinConf and acceptByVideo. Each builds a
 * ConfPreset, first lets tryJoinWithPreset take the waiting-room route, and otherwise switches the
 * fragment to the accepted call and sends requestMemberList. stop() must be called to unregister
 * the state listener.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.mozi.v3.video.TeleVideoConfIncomingFragmentV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议来电界面的 Presenter
 */
public class TeleVideoConfIncomingPresenterV3 extends InviteAutoAccepter implements IConfSession.StateListener {
  /**
   * Used as the log tag and also passed to the superclass constructor.
   */
  private static final String TAG = "TeleVideoConfIncomingPresenterV3";
  /**
   * Assigned only in start(), so it is null before start() or when the engine has no current
   * session; the accept methods check for null for that reason.
   */
  private IConfSession confSession;
  private TeleVideoConfIncomingFragmentV3 fragment;
  /**
   * Set only in start(), and stays false for sessions that are neither single talk nor video talk.
   * Read by tryAcceptInvite and by the mirror decision in canUseVideo.
   */
  private boolean isHost;

  public TeleVideoConfIncomingPresenterV3(TeleVideoConfIncomingFragmentV3 fragment) {
    super(TAG);
    this.fragment = fragment;
  }

  @Override
  public void start() {
    confSession = ConfEngine.getInstance().getCurrentSession();
    // With no current session the fragment exits with a null reason, no listener is registered and
    // super.start() is skipped.
    if (confSession == null) {
      if (fragment != null) {
        fragment.exitWithReason(null);
      }
      return;
    }
    // Registered before the state replay below so that every later transition reaches
    // onStateChange; stop() removes it.
    confSession.addStateListener(this);
    //判断是否要开启摄像头
    if (ConfTypeUtils.isSingleTalk(confSession)) {
      // Single talk: true when the close-camera-on-incoming flag is on.
      isHost = ConferenceFeatureFlags.isCloseCameraWhenVideoConfIncoming();
    } else if (ConfTypeUtils.isVideoTalk(confSession)) {
      // Video talk: true only when the open-camera-on-incoming flag is off.
      isHost = !ConferenceFeatureFlags.isOpenCameraWhenVideoTalkIncomingV2();
    }
    refreshView();
    // Replays the current state, because a session that is already Running or Ended sends no
    // further change event.
    onConfStateChanged(confSession.getState());
    super.start();
  }

  private void refreshView() {
    fragment.showMinifyButton();
    // The flag chooses between loading caller and host profiles and loading only the presenter's
    // profile; the former falls back to the latter when either member is missing.
    if (ConferenceFeatureFlags.isEnbalePickupShowCallerInfo()) {
      loadMembersForIncoming();
    } else {
      loadIncomingInfo();
    }
    updateFragment();
    showInviteText();
    showCallerInfo();
  }

  /**
   * Returns the isHost value worked out in start(), so it is false before start() runs.
   */
  public boolean tryAcceptInvite() {
    return isHost;
  }

  private void updateFragment() {
    fragment.updateAcceptState(confSession, isHost);
  }

  // 视频投影显示不一样的邀请文案
  private void showInviteText() {
    if (!isViewAlive()) {
      return;
    }
    // Without conf info no invite text is set, neither the projection text nor the talk text.
    if (confSession.getConfInfo() == null) {
      return;
    }
    // Projection invites drop the audio-accept option and replace the status, accept and
    // accept-description texts; video and single talk only change the accept description.
    if (ConfTypeUtils.isProjection(confSession)) {
      fragment.setCallStatus(fragment.getString(AppResources4.StringIds.dt_conference_video_projection_invite_incoming));
      fragment.hideAudioAccept();
      fragment.setAcceptText(AppResources4.StringIds.TL_call_24);
      fragment.setAcceptDesText(AppResources4.StringIds.dt_conference_video_projection_accept);
    } else if (ConfTypeUtils.isVideoTalk(confSession) || ConfTypeUtils.isSingleTalk(confSession)) {
      fragment.setAcceptDesText(AppResources4.StringIds.conf_txt_voip_answer);
    }
  }

  private void loadIncomingInfo() {
    if (!isViewAlive()) {
      return;
    }
    // The profile loads asynchronously, so the view may be gone by the time it returns; the
    // callback checks again before it touches the fragment.
    UserProfileUtils.loadMcsProfile(confSession.getPresenter(), new Callback3<UserInfo2>() {
      @Override
      public void onSuccess3(UserInfo2 userInfo) {
        if (!isViewAlive() || userInfo == null) {
          return;
        }
        // The door-guard check comes before the type checks, so a door-guard session always shows
        // the visitor name as the title, whatever its conf type.
        if(ConferenceFeatureFlags.isMoziDoorGuardEnable() &&
                confSession != null && DoorGuardUtil.isDoorGuardSession(confSession)){
          showIncomingDialog(userInfo, DoorGuardUtil.getVisitorName(confSession),
                  fragment.getString(AppResources4.StringIds.dt_video_conf_doorguard_incoming_info, userInfo.getNickName()));
          DDLog.d(TAG, "receive doorguard incoming");
        }else if (ConfTypeUtils.isVideoTalk(confSession) || ConfTypeUtils.isGroupCall(confSession)) {
          fragment.showCallerInfo(confSession, userInfo);
        } else if (ConfTypeUtils.isSingleTalk(confSession) || ConfTypeUtils.isMeetingCall(confSession)) {
          // An empty title is only logged and is still passed on to the dialog.
          String title = confSession.getConfInfo().getMeetingNo();
          if (TextUtils.isEmpty(title)) {
            DDLog.w(TAG, "conf title is empty");
          }
          // Both branches count members whose attend state is Active. For example, three members
          // with two Active give "2", which the UI template formats into the invite text.
          String current = ConferenceFeatureFlags.isInvokeFrequentOptimize() ?
                  String.valueOf(ConfMemberUtils2.getActiveMemberCount(confSession)) :
                  String.valueOf(confSession.filterMembers(new Filter3() {
                    @Override
                    public boolean filter(Object o) {
                      ConfMember member = (ConfMember) o;
                      return member != null && member.getAttendState() == ConfMember.AttendState.Active;
                    }
                  }).size());
          String text = UiTemplate.fromSession(confSession)
              .getString(UiTemplate.UiTemplateKey.STRING_INCOMING_INCOMING_INFO_V2, current);
          showIncomingDialog(userInfo, title, text);
        }
      }

      @Override
      public void onFailure(CallResult errorResult) {
        DDLog.w(TAG, CallResult.toText(errorResult));
      }
    });
  }

  /**
   * For projection, userInfo's nick and the given inviteText are ignored: the calling line uses
   * the conf title and the invite text becomes the projection string. Otherwise a null userInfo
   * gives an empty nick.
   */
  private void showIncomingDialog(UserInfo2 userInfo, String title, String inviteText) {
    String calling;
    if (ConfTypeUtils.isProjection(confSession)) {
      calling = ResourceKt.getFormattedString(AppResources4.StringIds.dt_conf_you_have_been_invited_to_join,
              confSession.getConfInfo().getMeetingNo());
      inviteText = ResourceKt.getString3(AppResources4.StringIds.dt_conference_video_projection_invite_incoming);
    } else {
      calling = ResourceKt.getFormattedString(AppResources4.StringIds.dt_conf_someone_invite_you_to_join,
              userInfo !=null ?userInfo.getNickName() : "");
    }
    fragment.showCallerConnecting(userInfo, title, inviteText, calling);
  }

  private void loadMembersForIncoming() {
    if (!isViewAlive()) {
      return;
    }
    // The session's presenter is treated as the caller.
    final ConfMember caller = confSession.getPresenter();
    final ConfMember host = confSession.getHost();
    if (caller == null || host == null) {
      loadIncomingInfo();
      return;
    }
    // The host is added only when its uid differs from the caller's. With uids A and A the list
    // holds one member, and the loop below matches that one profile as both callerUser and
    // hostUser.
    List<ConfMember> members = new ArrayList<>();
    members.add(caller);
    if (!TextUtils.equals(caller.getUid(), host.getUid())) {
      members.add(host);
    }
    UserProfileUtils.loadMcsProfiles(members, new Callback3<List<UserInfo2>>() {
      @Override
      public void onSuccess3(List<UserInfo2> userInfo2s) {
        if (!isViewAlive() || userInfo2s == null || userInfo2s.size() == 0) {
          return;
        }
        UserInfo2 callerUser = null;
        UserInfo2 hostUser = null;
        for (UserInfo2 userInfo : userInfo2s) {
          // getUserId is turned into a String so it can be compared with the members' string uids.
          String uid = String.valueOf(userInfo.getUserId());
          if (TextUtils.equals(caller.getUid(), uid)) {
            callerUser = userInfo;
          }
          if (TextUtils.equals(host.getUid(), uid)) {
            hostUser = userInfo;
          }
        }
        // If either profile is missing from the result, nothing is shown and this path does not
        // fall back to loadIncomingInfo.
        if (callerUser == null || hostUser == null) {
          return;
        }
        if(ConferenceFeatureFlags.isMoziDoorGuardEnable() &&
                confSession != null && DoorGuardUtil.isDoorGuardSession(confSession)){
          showIncomingDialog(callerUser, DoorGuardUtil.getVisitorName(confSession),
                  fragment.getString(AppResources4.StringIds.dt_video_conf_doorguard_incoming_info, callerUser.getNickName()));
          DDLog.d(TAG, "receive doorguard incoming");
        }else if (ConfTypeUtils.isVideoTalk(confSession) || ConfTypeUtils.isGroupCall(confSession)) {
          fragment.showCallerInfo(confSession, callerUser);
        } else if (ConfTypeUtils.isSingleTalk(confSession) || ConfTypeUtils.isMeetingCall(confSession)) {
          String title = confSession.getConfInfo().getMeetingNo();
          if (TextUtils.isEmpty(title)) {
            DDLog.w(TAG, "conf title is empty");
          }
          String current = ConferenceFeatureFlags.isInvokeFrequentOptimize() ?
                  String.valueOf(ConfMemberUtils2.getActiveMemberCount(confSession)) :
                  String.valueOf(confSession.filterMembers(new Filter3() {
                    @Override
                    public boolean filter(Object o) {
                      ConfMember member = (ConfMember) o;
                      return member != null && member.getAttendState() == ConfMember.AttendState.Active;
                    }
                  }).size());
          String inviteText = UiTemplate.fromSession(confSession)
              .getString(UiTemplate.UiTemplateKey.STRING_INCOMING_INCOMING_INFO_V2, current);
          showIncomingDialog(callerUser, title, inviteText);
        }
      }

      @Override
      public void onFailure(CallResult errorResult) {
        DDLog.w(TAG, CallResult.toText(errorResult));
      }
    });
  }

  private void showCallerInfo() {
    if (!isViewAlive()) {
      return;
    }
    //视频通话有摄像头，就需开启预览
    if (ConfTypeUtils.isVideoTalk(confSession)) {
      // Only video talk previews the camera; acceptByVideo stops this preview before it joins with
      // the camera off.
      fragment.startPreview(confSession);
    }
  }

  @Override
  public void stop() {
    if (confSession != null) {
      confSession.removeStateListener(this);
    }
    super.stop();
  }

  @Override
  public void acceptByAudio() {
    if (confSession != null) {
      // Audio accept only installs the subscribe listener with ErrorCode2.of(1); it does not call
      // requestMemberList.
      confSession.setSubscribeListener(ErrorCode2.of(1));
    }
  }

  /**
   * 检查摄像头权限并判断是否需要打开摄像头
   * @return 是否已经启动检查权限
   */
  @Override
  public boolean canUseVideo() {
    // Returns true as soon as the permission check starts, because the join or fallback happens
    // later in the callback.
    if (confSession == null) {
      return false;
    }
    CameraPermissionChecker.CameraPermissionCallback callback = new CameraPermissionChecker.CameraPermissionCallback() {
      @Override
      public void onPermissionResult(boolean hasPermission) {
        // With permission, the local view is mirrored when isHost is set and joinConf runs.
        // Without it, acceptByVideo joins with the camera closed.
        if (hasPermission) {
          if (isHost) {
            confSession.setMirror(true);
          }
          joinConf();
        } else {
          acceptByVideo();
        }
      }
    };
    CameraPermissionChecker.checkPermission(fragment.getActivity(), callback);
    return true;
  }

  @Override
  public boolean acceptByVideo() {
    if (confSession == null) {
      return false;
    }
    if (fragment != null) {
      fragment.stopPreview(confSession);
    }
    // The preset uses the default audio type with the camera closed.
    ConfPresetHolder holder = new ConfPresetHolder();
    ConfPreset preset = new ConfPreset();
    preset.setAudioType(AudioDeviceManager.getInstance().getDefaultAudioType());
    preset.setCameraOpen(false);
    holder.setPreset(preset);
    // A waiting-room result handles the join or exit itself, so false is returned here as it is
    // for a null session.
    if (tryJoinWithPreset(preset)) {
      return false;
    }
    if (fragment != null) {
      fragment.acceptVideoCall();
    }
    // A successful result is ignored because state changes reach the fragment through
    // onStateChange; a failure is only logged.
    confSession.requestMemberList(holder, new Callback3<Object>() {
      @Override
      public void onSuccess3(Object result) {
        // noop
      }

      @Override
      public void onFailure(CallResult errorResult) {
        DDLog.e(TAG, StringUtils3.concat("user accept failed: ", CallResult.toText(errorResult)));
      }
    });
    return true;
  }

  public void joinConf() {
    if (confSession == null) {
      return;
    }
    // Projection turns off mic and camera. Group call turns off the camera and uses the receiver
    // unless a Bluetooth device is present. Other types leave the holder without a preset, though
    // the empty preset still goes to tryJoinWithPreset.
    ConfPresetHolder presetHolder = new ConfPresetHolder();
    ConfPreset preset = new ConfPreset();
    if (ConfTypeUtils.isProjection(confSession)) {
      presetHolder.setPreset(preset);
      presetHolder.getPreset().setMicOpen(false);
      presetHolder.getPreset().setCameraOpen(false);
    } else if (ConfTypeUtils.isGroupCall(confSession)) {
      presetHolder.setPreset(preset);
      presetHolder.getPreset().setCameraOpen(false);
      if (AudioDeviceManager.getInstance().getDevice(AudioType.Bluetooth) == null) {
        presetHolder.getPreset().setAudioType(AudioType.Receiver);
      }
    }
    if (tryJoinWithPreset(preset)) {
      return;
    }
    // The fragment switches to the accepted-call view before the request, without waiting for its
    // result.
    fragment.acceptVideoCall();
    confSession.requestMemberList(presetHolder, new Callback3<Object>() {
      @Override
      public void onSuccess3(Object success) {
        DDLog.d(TAG, "join conf onSuccess: ");
        if (!isViewAlive()) {
          return;
        }
      }

      @Override
      public void onFailure(CallResult errorResult) {
        DDLog.e(TAG, StringUtils3.concat("join pro conf onFail: ",
                CallResult.toText(errorResult)));
      }
    });
  }

  /**
   * Applies only when the waiting-room gray feature is on. Join state 1 joins via a
   * JoinConfRequest and state 2 exits with the rejection message; both return true. Any other
   * state, or the feature being off, returns false so the caller carries on with the normal
   * accept.
   */
  private boolean tryJoinWithPreset(ConfPreset preset) {
    if (GrayFeatures.isWaitingRoomEnabled()) {
      int joinState = WaitingRoomUtils.getSessionJoinResult(confSession);
      if (joinState == 1) {
        joinWithRequest(preset);
        return true;
      } else if (joinState == 2) {
        TeleIncomingViewStateProxy.of(confSession).dispatch(40);
        fragment.exitWithReason(WaitingRoomUtils.getRejectedMessage(WaitingRoomUtils.isRejected(confSession)));
        return true;
      }
    }
    return false;
  }

  private void joinWithRequest(ConfPreset preset) {
    TeleIncomingViewStateProxy.of(confSession).dispatch(40);
    fragment.joinConf(buildJoinRequest(preset));
  }

  /**
   * The preset is not used; the request carries only the local user id and the conf title.
   */
  private JoinConfRequest buildJoinRequest(ConfPreset preset) {
    if (confSession == null) {
      return null;
    }
    JoinConfRequest request = new JoinConfRequest(confSession.getLocalUserId());
    request.setConfTitle(confSession.getConfInfo().getMeetingNo());
    return request;
  }

  /**
   * Called both from start() and from the listener. Ended exits with the session's end text,
   * Running moves the fragment to the accepted call, and other states are ignored.
   */
  private void onConfStateChanged(IConfSession.ConfState state) {
    if (!isViewAlive() || confSession == null) {
      return;
    }
    if (state == IConfSession.ConfState.Ended) {
      fragment.exitWithReason(ConfTextHelper.getSessionEndText(confSession));
    } else if (state == IConfSession.ConfState.Running) {
      fragment.acceptVideoCall();
    }
  }

  @Override
  public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
    onConfStateChanged(newState);
  }

  private boolean isViewAlive() {
    return ActivityUtils.isFragmentAlive(fragment);
  }

}
