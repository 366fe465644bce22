/*
 * Receives license info pushes of type 101005 on mozi.channel and passes each model to
 * updateLicenseInfo on the current session's publish manager. onReceived acks the batch and drops
 * a null or empty list. It posts the remaining items to the main thread, where handlePushModel
 * checks, in order, the gray feature, the model, the session, the id and the service.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfLicenseInfoModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

import taurus.ConfBusinessService;
import taurus.ConfEngine;
import taurus.DebugLog;
import taurus.GrayFeatures;
import taurus.ThreadDispatcher;

public class ConfLicenseInfoPushHandler extends SyncDataHandler<MoziConfLicenseInfoModel> {
	public static final String TAG = "ConfLicenseInfoPushHandler";

	public ConfLicenseInfoPushHandler() {
		super(SyncType.SYNC_B, "mozi.channel", 101005, MoziConfLicenseInfoModel.class);
	}

	@Override
	public void onReceived(final List<MoziConfLicenseInfoModel> dataList, SyncAck sync) {
		if (sync != null) {
			sync.success();
		}
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		// Handling moves to the main thread, so the list is captured as final. The session is read
		// when the runnable runs, not when the push arrives.
		ThreadDispatcher.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				for (MoziConfLicenseInfoModel data : dataList) {
					handlePushModel(data);
				}
			}
		});
	}

	private void handlePushModel(MoziConfLicenseInfoModel model) {
		IConfSession session = ConfEngine.getInstance().getCurrentSession();
		// The gray check runs before the null checks and receives the session even when it is
		// null. When the feature is disabled, the push is dropped without any log.
		if (!GrayFeatures.isPrivilegeInfoUpdateEnabled(session)) {
			return;
		}
		DebugLog.logDebug(TAG, "handlePushModel " + (model == null ? null : model.toString()));
		if (model == null) {
			DebugLog.logDebug(TAG, "handlePushModel failed:model null");
			return;
		}
		if (session == null) {
			DebugLog.logDebug(TAG, "handlePushModel failed:session null");
			return;
		}
		if (!TextUtils.equals(model.conferenceId, session.getLocalUserId())) {
			DebugLog.logDebug(TAG, "handlePushModel failed:confId wrong:" + model.conferenceId);
			return;
		}

		ConfBusinessService service = session.getPublishManager();
		if (service == null) {
			DebugLog.logDebug(TAG, "handlePushModel failed:service null:");
			return;
		}

		service.updateLicenseInfo(model);
	}
}
