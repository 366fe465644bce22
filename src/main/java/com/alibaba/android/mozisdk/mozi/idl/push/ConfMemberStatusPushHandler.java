/*
 * Handles member status pushes of push type 2. For each push it logs one debug line per non-null
 * user, then dispatches a ConfMemberPushEvent with the conference id, user list and change scene
 * through ConfPushEventDispatcher. A push that is null or has no user list is skipped and produces
 * no event.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfMemberStatusPushModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;

import taurus.ConvertUtil2;

public class ConfMemberStatusPushHandler extends ConfPushTypeHandler<MoziConfMemberStatusPushModel> {
	public static final String TAG = ConfMemberStatusPushHandler.class.getSimpleName();

	public ConfMemberStatusPushHandler() {
		super(2, MoziConfMemberStatusPushModel.class);
	}

	@Override
	public void onReceived(List<MoziConfMemberStatusPushModel> dataList, long time) {
		for (MoziConfMemberStatusPushModel user : dataList) {
			if (user == null || user.userList == null) {
				continue;
			}
			for (MoziConfUserModel confUser : user.userList) {
				if (confUser == null) {
					continue;
				}
				DDLog.debug(TAG, getStatusPushString(confUser));
			}

			ConfPushEvent.ConfMemberPushEvent pushEvent = new ConfPushEvent.ConfMemberPushEvent();
			pushEvent.confId = user.conferenceId;
			pushEvent.userModels = user.userList;
			pushEvent.changeScene = user.changeScene;
			ConfPushEventDispatcher.getInstance().dispatchPushEvent(pushEvent);
		}
	}

	/**
	 * Builds the debug line for one user. attendStatus goes through ConvertUtil2.toInt and
	 * AttendState.fromServerState, so the log shows the state rather than the raw number. A null
	 * user gives an empty string.
	 */
	private static String getStatusPushString(MoziConfUserModel user) {
		if (user == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		sb.append("receive member status push uid: ").append(user.userId)
		  .append(", pid: ").append(user.participantId)
		  .append(",attend:").append(ConfMember.AttendState.fromServerState(
				ConvertUtil2.toInt(user.attendStatus)))
		  .append(",cam:").append(user.cameraStatus)
		  .append(",mic:").append(user.micStatus)
		  .append(",subStatus:").append(user.subStatus);

		return sb.toString();
	}
}
