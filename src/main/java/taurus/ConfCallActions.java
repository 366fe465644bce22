/*
 * Contract for conference calls. A call can be started by type with a host and invitees, made to a
 * single user with or without text, or joined from an invite, and each of these returns an
 * IncomingConf. It also covers inviting more users, showing the menu panel, toggling notification
 * per call, querying in-conf, host and recording state, and ending or resetting. getVoipState maps
 * a call type to the shared VoipStateType enum.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;

import java.util.List;

public interface ConfCallActions {

    TeleConfCommonConsts.VoipStateType getVoipState(int callType);

    IncomingConf createCall(int callType, UserIdentityObject hostUser, List<UserIdentityObject> inviteList);

    IncomingConf callUser(UserIdentityObject uid);

    IncomingConf callUser(UserIdentityObject uid, String callText);

    IncomingConf joinByInvite(VideoConfInviteObject inviteObject, Bundle param);

    void inviteUsers(Context activityContext, List<UserIdentityObject> inviteList, Bundle param);

    void showPanel(Context activityContext, TeleConfMenuManager.CallActionParams menuActionParams);

    void setNotificationEnabled(IncomingConf incomingConf, boolean enable);

    boolean isInConf();

    boolean isHost();

    boolean isRecording();

    void end();

    void reset();
}
