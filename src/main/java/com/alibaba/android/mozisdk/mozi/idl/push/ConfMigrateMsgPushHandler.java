/*
 * Handles room migration pushes of push type 9. Each non-null item is logged, and its conference
 * id, migrate type and execution delay are forwarded as a ConfMigrateRoomPushEvent through
 * ConfPushEventDispatcher. Each item gives one event, in list order. An empty list or a null item
 * produces nothing.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziMigrateRoomPushModel;

import java.util.List;

import taurus.CollectionUtils4;
import taurus.DebugLog;
import taurus.StringUtils3;

public class ConfMigrateMsgPushHandler extends ConfPushTypeHandler<MoziMigrateRoomPushModel> {
	private static final String TAG = "ConfMigrateMsgPushHandler";

	public ConfMigrateMsgPushHandler() {
		super(9, MoziMigrateRoomPushModel.class);
	}

	@Override
	public void onReceived(List<MoziMigrateRoomPushModel> migrateRoomPushModelList, long time) {
		if (CollectionUtils4.isEmpty(migrateRoomPushModelList)) {
			return;
		}
		for (MoziMigrateRoomPushModel migratePush : migrateRoomPushModelList) {
			if (migratePush != null) {
				// String.valueOf keeps the log line working when migrateType or
				// execDelayTimeMillis is null, printing the text null instead of failing.
				DebugLog.logDebug(TAG,
				                  StringUtils3.concat("receive migrate msg push, type = ", String.valueOf(migratePush.migrateType),
				                                      ", execDelay = ", String.valueOf(migratePush.execDelayTimeMillis),
				                                      ", confId = ", migratePush.conferenceId));
				ConfPushEvent.ConfMigrateRoomPushEvent migrateRoomPushEvent = new ConfPushEvent.ConfMigrateRoomPushEvent();
				migrateRoomPushEvent.confId = migratePush.conferenceId;
				migrateRoomPushEvent.type = migratePush.migrateType;
				migrateRoomPushEvent.execDelay = migratePush.execDelayTimeMillis;
				ConfPushEventDispatcher.getInstance().dispatchPushEvent(migrateRoomPushEvent);
			}
		}
	}
}
