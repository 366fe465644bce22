/*
 * Receives control status change pushes from the sync channel and hands the control info of each
 * one to the current session's AdvancedControlService. onReceived acknowledges the batch first,
 * then runs handlePushModel on the calling thread for every item. handlePushModel fetches the
 * session from ConfEngine on every call. It logs an error and stops at the first missing piece,
 * checking in order the session, the model, its control info, the id match and the service.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfControlStatusChangeModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

import taurus.AdvancedControlService;
import taurus.ConfEngine;

public class AdvancedControlPushHandler extends SyncDataHandler<MoziConfControlStatusChangeModel> {
	public static final String TAG = "AdvancedControlPushHandler";

	public AdvancedControlPushHandler() {
		// Registers for SYNC_B data on mozi.channel with type 101000, so items arrive already
		// decoded as MoziConfControlStatusChangeModel.
		super(SyncType.SYNC_B, "mozi.channel", 101000, MoziConfControlStatusChangeModel.class);
	}

	@Override
	public void onReceived(List<MoziConfControlStatusChangeModel> dataList, SyncAck sync) {
		// The ack is sent before any item is handled, and it does not depend on whether any item
		// is applied.
		if (sync != null) {
			sync.success();
		}

		// Both a null list and an empty list skip handling after the ack.
		if (dataList != null && dataList.size() > 0) {
			for (MoziConfControlStatusChangeModel data : dataList) {
				handlePushModel(data);
			}
		}
	}

	private void handlePushModel(MoziConfControlStatusChangeModel model) {
		IConfSession session = ConfEngine.getInstance().getCurrentSession();
		DDLog.info(TAG, "handlePushModel " + (model == null ? null : model.toString()));
		if (session == null) {
			DDLog.error(TAG, "handlePushModel failed:session null");
			return;
		}

		if (model == null) {
			DDLog.error(TAG, "handlePushModel failed:model null");
			return;
		}

		if (model.confControlInfoModel == null) {
			DDLog.error(TAG, "handlePushModel failed:confControlInfoModel null");
			return;
		}

		if (!TextUtils.equals(model.conferenceId, session.getLocalUserId())) {
			DDLog.error(TAG, "handlePushModel failed:confId wrong:" + model.conferenceId);
			return;
		}

		AdvancedControlService service = session.getComponent(AdvancedControlService.class);
		if (service == null) {
			DDLog.error(TAG, "handlePushModel failed:service null:");
			return;
		}

		service.setControlInfo(model.confControlInfoModel);
	}
}
