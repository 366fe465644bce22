/*
 * Handles permission pushes of push type 10, but only while the waiting room gray feature is on.
 * For each push it builds a readable summary of the permission entries for the debug log. It then
 * dispatches a ConfPermissionPushEvent that uses the room id as the conference id and carries the
 * permission list unchanged.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionPushModel;

import java.util.List;

import taurus.CollectionUtils4;
import taurus.DebugLog;
import taurus.GrayFeatures;
import taurus.StringUtils3;

public class ConfPermissionPushHandler extends ConfPushTypeHandler<MoziPermissionPushModel> {
	private static final String TAG = "ConfPermissionPushHandler";

	public ConfPermissionPushHandler() {
		super(10, MoziPermissionPushModel.class);
	}

	@Override
	public void onReceived(List<MoziPermissionPushModel> permissionPushModels, long time) {
		// The gray check runs before anything else, so while the feature is off every batch is
		// dropped without a log.
		if (!GrayFeatures.isWaitingRoomEnabled()) {
			return;
		}
		if (CollectionUtils4.isEmpty(permissionPushModels)) {
			return;
		}
		for (MoziPermissionPushModel model : permissionPushModels) {
			if (model == null) {
				continue;
			}
			String permissionInfoString;
			List<MoziPermissionInfoModel> permissionInfoList = model.permissionInfoList;
			// A null list is logged as the text "null list", and the event below still carries the
			// null list.
			if (permissionInfoList == null) {
				permissionInfoString = "null list";
			} else {
				StringBuilder sb = new StringBuilder();
				for (MoziPermissionInfoModel permissionInfoModel : permissionInfoList) {
					if (permissionInfoModel == null) {
						continue;
					}
					// A comma goes before every kept entry except the first, so null entries leave
					// no empty slots. For example, two entries log as [key=a ...],[key=b ...].
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append('[');
					sb.append(getPermissionInfoLog(permissionInfoModel));
					sb.append(']');
				}
				permissionInfoString = sb.toString();
			}
			DebugLog.logDebug(TAG,
			                  StringUtils3.concat("receive permission push, roomId = ", String.valueOf(model.roomId),
			                                      ", permission info " + permissionInfoString));
			ConfPushEvent.ConfPermissionPushEvent permissionPushEvent = new ConfPushEvent.ConfPermissionPushEvent();
			permissionPushEvent.confId = model.roomId;
			permissionPushEvent.permissionInfoList = model.permissionInfoList;
			ConfPushEventDispatcher.getInstance().dispatchPushEvent(permissionPushEvent);
		}
	}

	/**
	 * Formats one entry as its key, uid, state and substate. A missing user prints null as the uid
	 * instead of failing.
	 */
	private String getPermissionInfoLog(MoziPermissionInfoModel permissionInfo) {
		return "key=" + permissionInfo.permissionKey
		       + " uid=" + (permissionInfo.user != null ? permissionInfo.user.userId : "null")
		       + " state=" + permissionInfo.state
		       + " substate=" + permissionInfo.subState;
	}
}
