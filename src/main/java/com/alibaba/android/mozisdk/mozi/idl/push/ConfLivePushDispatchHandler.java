/*
 * Handles live status pushes on mozi.conf.to.live.status for the push id passed to the
 * constructor. onReceived acks, then handles each item on the main thread when a session exists,
 * or on the calling thread when none does. handlePushModel takes one of two routes, chosen by the
 * push conf id gray feature. When the feature is enabled, it copies conferenceId, status and
 * version into a ConfLivePushEvent for ConfPushEventDispatcher, which needs no session. Otherwise
 * it calls onLiveStatusChanged on the current session's ConfLiveService.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveStatusChangeModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

import taurus.ConfEngine;
import taurus.ConfLiveService;
import taurus.DebugLog;
import taurus.GrayFeatures;
import taurus.ThreadDispatcher;

/**
 * Description: 直播状态推送处理
 */
public class ConfLivePushDispatchHandler extends SyncDataHandler<MoziConfLiveStatusChangeModel> {
	public static final String TAG = "ConfLivePushDispatchHandler";

	public ConfLivePushDispatchHandler(int mResBodyCloudPushID) {
		super(SyncType.SYNC_B, "mozi.conf.to.live.status", mResBodyCloudPushID, MoziConfLiveStatusChangeModel.class);
	}

	@Override
	public void onReceived(final List<MoziConfLiveStatusChangeModel> dataList, SyncAck callback) {
		if (callback != null) {
			callback.success();
		}
		if (ConfEngine.getInstance().getCurrentSession() != null) {
			ThreadDispatcher.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					for (MoziConfLiveStatusChangeModel data : dataList) {
						handlePushModel(data);
					}
				}
			});
		} else {
			// 无session时直接在当前线程处理
			for (MoziConfLiveStatusChangeModel data : dataList) {
				handlePushModel(data);
			}
		}
	}

	private void handlePushModel(MoziConfLiveStatusChangeModel liveModel) {
		// The session is read again here, so on the main thread route it can differ from the one
		// seen in onReceived.
		IConfSession session = ConfEngine.getInstance().getCurrentSession();

		if (GrayFeatures.isPushConfIdFixEnabled(session)) {
			// 通过推送事件分发，不依赖当前session
			if (liveModel != null) {
				DebugLog.logDebug(TAG,
				                  "dispatchPushEvent confId=" + liveModel.conferenceId
				                  + " status=" + liveModel.status);

				ConfPushEvent.ConfLivePushEvent event = new ConfPushEvent.ConfLivePushEvent();
				event.confId = liveModel.conferenceId;
				event.status = liveModel.status;
				event.version = liveModel.version;
				ConfPushEventDispatcher.getInstance().dispatchPushEvent(event);
			}
		} else {
			// This route needs both a session and a model, plus a ConfLiveService below. Without
			// any of them the model is dropped silently.
			if (session != null && liveModel != null) {
				DebugLog.logDebug(TAG,
				                  "dispatchLiveStatusChange confId=" + liveModel.conferenceId
				                  + " status=" + liveModel.status);

				ConfLiveService service = session.getComponent(
						ConfLiveService.class);
				if (service != null) {
					service.onLiveStatusChanged(liveModel);
				}
			}
		}
	}
}
