/*
 * Routes incoming sync pushes to the right download task and keeps the position for each channel.
 * A push enters through the public startDownSync with a channel type. The monitor wraps its ack
 * first. The push then goes to a per-unit manager when the extension names a unit, or else to the
 * shared SYNC or SYNC_A manager. The private startDownSync reads the extra type: tooLong and
 * tooLong2 pushes are acked at once and handed to the task; pushes whose four watermarks are all
 * zero run without queuing; all others must win offerTask before running. The device channel has
 * its own manager and never queues its task.
 */
package com.alibaba.wukong.sync;

import android.text.TextUtils;

import com.alibaba.wukong.auth.SyncEventCenter;
import com.alibaba.wukong.idl.sync.models.SyncExtraTypeModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.idl.sync.models.SyncTopicModel;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.core.Constants;

import java.util.HashMap;
import java.util.Map;

import taurus.AckHelper;
import taurus.AlarmInfo;
import taurus.BaseSyncUnit;
import taurus.CommonUtils2;
import taurus.ImLightAppBridge;
import taurus.StatsReporter2;
import taurus.SyncDeviceInfoManager;
import taurus.SyncMergeAck;
import taurus.SyncMonitor;
import taurus.SyncTaskManager;
import taurus.SyncTypeNames;
import taurus.SyncUtils;
import taurus.TraceUploader;
import taurus.TraceWrapper;
import taurus.UnitSyncListenerRegistry;
import taurus.UnitTopicSyncInfoManager;

/**
 *  
 * sync服务
 * 
 * 支持开始sync
 *
 */
public class SyncService {

	public static final String TAG = "SyncService";

	@Deprecated
	public static final int VERSION_INT = 6;

	public static final String VERSION_MODULE = "sy";

	/**
	 * sync扩展类型：tooLong
	 */
	public static final int TYPE_TOO_LONG = 1;
	/**
	 * sync扩展类型：tooLong2
	 */
	public static final int TYPE_TOO_LONG_TWO = 2;

	/**
	 * Holds the position and task slot for the SYNC channel; updateSyncInfo, reset, isIdling,
	 * endDownSync and the SYNC branch of startDownSync all act on this one instance.
	 */
	public final AbstractSyncInfoManager mSyncInfoManager = new SyncTaskManager();

	/**
	 * Same role as mSyncInfoManager, but for the SYNC_A channel and the "synca" topic.
	 */
	public final AbstractSyncInfoManager mSyncAInfoManager = new SyncAInfoManager();

	/**
	 * Used only by startDownSyncDevice; reset and isIdling leave it out.
	 */
	public final AbstractSyncInfoManager mSyncDeviceInfoManager = new SyncDeviceInfoManager();

	/*单例*/
	public static SyncService sInstance;

	/**
	 * Creates the single instance on first use; the method lock stops two threads from building
	 * two instances, so every caller shares the same three managers.
	 */
	public static synchronized SyncService getInstance() {
		if (sInstance == null) {
			sInstance = new SyncService();
		}
		return sInstance;
	}

	/**
	 * 更新syncinfo
	 * @param syncPushModelDomainMap
	 */
	public void updateSyncInfo(Map<String, SyncTopicModel> syncPushModelDomainMap) {

		// Reads the "sync" topic from the map; a null map, or a null result from fromModel, falls
		// back to a fresh info for the same topic, so the manager is always given a non-null
		// value.
		SyncInfo info = null;

		if (null != syncPushModelDomainMap) {
			info = SyncInfo.fromModel(SyncTopicModel.toInfoModel(syncPushModelDomainMap.get("sync"), "sync"));
		}

		if (null == info) {
			info = SyncUtils.newSyncInfo("sync");
		}

		TraceUploader.logSyncV2(TAG, "updateSyncInfo:", info);

		//设置pts给同步管理器
		mSyncInfoManager.updateSyncInfo(info);
	}

	/**
	 * 更新syncinfo
	 * @param syncPushModelDomainMap
	 */
	public void updateSyncAInfo(Map<String, SyncTopicModel> syncPushModelDomainMap) {
		// Same steps as updateSyncInfo, but with the "synca" topic and the SYNC_A manager.
		SyncInfo info = null;

		if (null != syncPushModelDomainMap) {
			info = SyncInfo.fromModel(SyncTopicModel.toInfoModel(syncPushModelDomainMap.get("synca"), "synca"));
		}

		if (null == info) {
			info = SyncUtils.newSyncInfo("synca");
		}

		TraceUploader.logSyncV2(TAG, "updateSyncAInfo:", info);

		//设置pts给同步管理器
		mSyncAInfoManager.updateSyncInfo(info);
	}

	public SyncInfo getSyncAInfo() {
		return mSyncAInfoManager.getSyncInfo();
	}

	public SyncInfo getSyncInfo() {
		return mSyncInfoManager.getSyncInfo();
	}

	@Deprecated
	public long getSyncMinCreateTime() {
		return SyncMinCreateTimeManager.getInstance().getMinCreateTime();
	}

	/**
	 * 重置
	 */
	public synchronized void reset() {
		// Clears only the SYNC and SYNC_A managers; the device manager keeps its state.
		mSyncInfoManager.reset();

		mSyncAInfoManager.reset();
	}
	/**
	 * 注册sync事件，请注意掉用此函数。必须调用removeStreamEventListener
	 */
	public void addStreamEventListener(String tag, SyncEventListener listener) {
		addStreamEventListener(SyncType.SYNC, tag, listener);
	}

	/**
	 * 取消注册sync事件
	 */
	public void removeStreamEventListener(String tag, SyncEventListener listener) {
		removeStreamEventListener(SyncType.SYNC, tag, listener);
	}

	/**
	 * 注册事件
	 *
	 * @param type
	 * @param tag
	 * @param listener
	 *
	 * @see #removeStreamEventListener
	 */
	public void addStreamEventListener(SyncType type, String tag, SyncEventListener listener) {
		// Every listener goes to the event center by tag; unit listeners also go into the unit
		// registry, so removal must pass the same listener object to undo both.
		SyncEventCenter.getInstance().addListener(tag, listener);
		if(listener instanceof UnitSyncEventListener){
			UnitSyncListenerRegistry.INSTANCE.register((UnitSyncEventListener)listener);
		}
	}

	/**
	 * @param type
	 * @param tag
	 * @param listener
	 *
	 * @see #addStreamEventListener
	 */
	public void removeStreamEventListener(SyncType type, String tag, SyncEventListener listener) {
		// Mirrors addStreamEventListener: removes the listener from the event center and, for unit
		// listeners, from the unit registry.
		SyncEventCenter.getInstance().removeListener(tag, listener);
		if(listener instanceof UnitSyncEventListener){
			UnitSyncListenerRegistry.INSTANCE.unregister((UnitSyncEventListener)listener);
		}
	}

	/**
	 * 开始拉取消息
	 */
	@Deprecated
	public void startDownSync(SyncPushModel syncPushModel, ReceiverMessageHandler.a_2 ack) {
		startDownSync(SyncType.SYNC, syncPushModel, ack);
	}

	/**
	 *
	 * 开始拉取消息
	 * 针对Device的同步通道进行拉取
	 * 使用Sync设备同步通道
	 *
	 * @param syncPushModel
	 * @param ack
	 */
	public void startDownSyncDevice(SyncPushModel syncPushModel, ReceiverMessageHandler.a_2 ack) {
		// Wraps the ack with the monitor under the SYNC_DEVICE name before handing it on, so
		// device pushes are tracked like the other channels.
		startDownSyncDevice(mSyncDeviceInfoManager, syncPushModel, SyncMonitor.getInstance().wrapAckCallback(SyncType.SYNC_DEVICE.name(),syncPushModel,ack));
	}


	/**
	 *
	 * 开始拉取消息
	 *
	 * 此类方法不进行同步管理
	 *
	 * @param manager
	 * @param syncPushModel
	 * @param ack
	 */
	private void startDownSyncDevice(AbstractSyncInfoManager manager, final SyncPushModel syncPushModel, ReceiverMessageHandler.a_2 ack) {

		// The finally block always closes this trace session, even after an early return.
		TraceWrapper traceWrapper = TraceUploader.startTraceSession("[TAG] SyncDevice down", "base");

		try {

			if (null == syncPushModel) {
				traceWrapper.logError("[SYNCDevice] " + "SyncDevice PushModel null");
				AckHelper.ackFailed(ack, "model is null");
				return;
			}

			// Creates the task with no sync info and never offers it to the manager, so a device
			// push does not wait on a running task.
			final AbstractSyncDownTask task = manager.createTask(null);

			SyncPushPackageModel newPackageModel = syncPushModel.syncPushPackage;

			if (newPackageModel == null) {
				traceWrapper.logError("[SYNCDevice] " + "SyncDevice PushModel packageModel null");
				return;
			}

			traceWrapper.logInfo("[SYNCDevice] " + "syncDevice unreliable");

			task.startTimer();

			//包装ack
			SyncMergeAck ack_2 = new SyncMergeAck(ack);

			//此时ack被包装了一层，因此需要设置是否是推送
			ack_2.setPushFlag(true);

			// Tags the merged ack with the device channel before the task processes the push.
			ack_2.setSyncType(SyncType.SYNC_DEVICE);

			task.process(syncPushModel, ack_2);

		} finally {
			TraceUploader.closeTraceSession(traceWrapper);
		}
	}

	/**
	 * 开始拉取消息
	 *
	 * @param type 消息拉取通道
	 * @param syncPushModel
	 * @param ack
	 */
	public void startDownSync(SyncType type, SyncPushModel syncPushModel, ReceiverMessageHandler.a_2 ack) {

		//状态监控
		ReceiverMessageHandler.a_2 ack2 = SyncMonitor.getInstance().wrapAckCallback(type != null ? type.name():"",syncPushModel,ack);
		//处理unit类型
		if (null != syncPushModel && null != syncPushModel.syncExtension
				&& null != syncPushModel.syncExtension.unit && !TextUtils.isEmpty(syncPushModel.syncExtension.unit)) {
			// A non-empty unit in the extension sends the push to a per-unit manager instead of
			// the channel managers; ack2 is passed on, so monitoring still applies.
			startUnitSyncDown(type, syncPushModel, ack2, syncPushModel.syncExtension.unit);
			return;
		}


		// Only SYNC_A and SYNC go on from here; any other type, including null, is dropped without
		// processing.
		if (SyncType.SYNC_A == type) {
			startDownSync(mSyncAInfoManager, syncPushModel, ack2, type);
		} else if (SyncType.SYNC == type) {
			startDownSync(mSyncInfoManager, syncPushModel, ack2, type);
		}
	}



	/**
	 * 开始拉取消息任务
	 *
	 * <p>
	 * 此类方法需要进行同步管理
	 *
	 * @param manager
	 * @param syncPushModel
	 * @param ack
	 * @param syncType 同步的类型
	 */
	private void startDownSync(AbstractSyncInfoManager manager, final SyncPushModel syncPushModel, ReceiverMessageHandler.a_2 ack, SyncType syncType) {

		TraceWrapper traceWrapper = TraceUploader.startTraceSession("[TAG] Sync down", "base");

		try {
			// A null push is failed at once and reported to the monitor.
			if (null == syncPushModel) {
				traceWrapper.logError("[SYNC] " + "SyncPushModel null");
				AckHelper.ackFailed(ack, "model is null");
				SyncMonitor.getInstance().reportInternalError(syncType,ack.getMid(),"SyncPushModel null");
				return;
			}

			//获取多端同步扩展
			final SyncExtensionObject extensionObject = SyncExtensionObject.fromModel(syncPushModel.syncExtension);

			// 0 means an ordinary push; 1 and 2 match TYPE_TOO_LONG and TYPE_TOO_LONG_TWO.
			int type;

			if (null == syncPushModel.syncExtraType) {
				type = 0;

			} else {
				type = CommonUtils2.unboxInt(syncPushModel.syncExtraType.type);
			}

			//获取当前同步信息
			SyncInfo syncInfo = manager.getSyncInfo();

			// Without a current position the push cannot be applied, so it is failed and reported.
			if (null == syncInfo) {
				traceWrapper.logError("[SYNC] " + "syncInfo null, mid:"+ack.getMid());
				AckHelper.ackFailed(ack, "syncInfo is null");
				SyncMonitor.getInstance().reportInternalError(syncType,ack.getMid(),"syncInfo is null");
				return;
			}

			// Status listeners hear only about pushes whose channel is SYNC, unit pushes on that
			// channel included.
			if(syncType == SyncType.SYNC){
				SyncStatusNotifier.getInstance().onSyncReceive(syncPushModel);
			}

			//获取新建的任务
			final AbstractSyncDownTask task = manager.createTask(syncInfo);

			// Both tooLong kinds must win the manager's slot first; when offerTask returns false,
			// the push is dropped here.
			if (TYPE_TOO_LONG_TWO == type || TYPE_TOO_LONG == type) {
				//针对TOOLONG和TOOLONG2两种情况格外处理
				if (!manager.offerTask(task)) {
					traceWrapper.logError("[SYNC] " + "sync is running");
					return;
				}
				//开始设置Timer
				task.startTimer();

			}

			// tooLong is acked before task.tooLong runs, so the ack does not wait for the task.
			if (TYPE_TOO_LONG == type) {
				//这种类型，直接ack
				AckHelper.ackDefault(ack);

				StatsReporter2.reportCountWithSub("Sync", "TooLong", 1.0);

				traceWrapper.logError("[SYNC] " + "sync tooLong");

				task.tooLong();
				return;
			}

			// tooLong2 is acked at once too; the task's onTooLong2 then decides which module's
			// data has expired.
			if (TYPE_TOO_LONG_TWO == type) {
				AckHelper.ackDefault(ack);

				StatsReporter2.reportCountWithSub("Sync", "TooLong2", 1.0);

				//本地已有同步位点时上报告警
				if (syncInfo.mHighPts != 0L || syncInfo.mPts != 0L || syncInfo.mSeq != 0L) {
					// The alarm fires only when some local position is non-zero: a first sync with
					// mHighPts, mPts and mSeq all 0 raises nothing.
					alarm(syncInfo);
				}

				traceWrapper.logError("[SYNC] " + "sync tooLong2");

				//此时需要判断当前过期的对应的模块
				task.onTooLong2(extensionObject,syncType);
				return;
			}

			SyncPushPackageModel newPackageModel = syncPushModel.syncPushPackage;

			if (newPackageModel == null) {
				TraceUploader.logTrace(TAG, "startDownSync packageModel null", "base");
				return;
			}

			long startSeq = CommonUtils2.unboxLong(newPackageModel.startSeq);
			long endSeq = CommonUtils2.unboxLong(newPackageModel.endSeq);

			//报文需要新增高水位，水位都为0，不靠谱
			long highMax = CommonUtils2.unboxLong(newPackageModel.maxHighPts);
			long highPtsMax = CommonUtils2.unboxLong(newPackageModel.maxPts);

			// When all four values are 0, the push has no position to compare against. The task
			// then runs without entering the manager's slot, so a running task never blocks it.
			if (startSeq == 0 && endSeq == 0 && highMax == 0 && highPtsMax == 0) {
				traceWrapper.logInfo("[SYNC] " + "sync unreliable");
				task.startTimer();
				//不需要加入到管理器内，只需要ack掉
				SyncMergeAck mergeAck = new SyncMergeAck(ack);

				mergeAck.setSyncType(syncType);

				if(syncType == SyncType.SYNC){
					// isTooLong2 is false on this path; the notifier waits for the merged ack to
					// finish before telling listeners.
					SyncStatusNotifier.getInstance().onSyncProcessed(mergeAck,syncPushModel,false);
				}

				task.process(syncPushModel, mergeAck);
				return;
			}

			// A false result, logged as sync running, means this push is not processed.
			boolean flag = manager.offerTask(task);

			if (!flag)  {
				//放入失败，则不需要运行
				traceWrapper.logError("[SYNC] " + "sync is running");
				return;
			}

			// The timer starts only after the manager has accepted the task.
			task.startTimer();

			//新建AckMerge
			SyncMergeAck mergeAck = new SyncMergeAck(ack);

			mergeAck.setSyncType(syncType);

			if(syncType == SyncType.SYNC){
				SyncStatusNotifier.getInstance().onSyncProcessed(mergeAck,syncPushModel,false);
			}

			//处理同步消息
			task.process(syncPushModel, mergeAck);

		} catch (Throwable ex) {

			// Any exception is logged and reported to the monitor, and finally still closes the
			// trace.
			traceWrapper.logError("[SYNC] " + "exec startDownSync exception =" + ex.getMessage());

			SyncMonitor.getInstance().reportInternalError(syncType,ack.getMid(),"exec startDownSync exception ="+ex.getMessage());
		} finally {
			TraceUploader.closeTraceSession(traceWrapper);
		}
	}

	/**
	 * 处理unit模块的同步消息
	 *
	 * <p>
	 * 触发unit处理
	 *
	 * @param syncType sync类型
	 * @param syncPushModel 消息
	 * @param ack 回调处理
	 * @param unit unit
	 */
	private void startUnitSyncDown(SyncType syncType, final SyncPushModel syncPushModel, ReceiverMessageHandler.a_2 ack, String unit) {


		SyncTypeNames.typeNameOf(syncType);

		SyncExtraTypeModel syncExtraTypeModel = syncPushModel.syncExtraType;

		// A missing extra type becomes 0, the same default the channel path uses.
		int extraType = null == syncExtraTypeModel ? 0 : CommonUtils2.unboxInt(syncExtraTypeModel.type);

		BaseSyncUnit baseSyncUnit = UnitTopicSyncInfoManager.getInstance().getOrCreateUnit(syncType, unit, extraType);

		// When no unit can be found or created, the push is failed with ILLEGAL_SYNC_STATE, asking
		// for a tooLong2 sync first.
		if (baseSyncUnit == null) {
			TraceUploader.logSyncV2(TAG, "startUnitSyncDown manager is null!!!");

			AckHelper.ackFailedWithStatus(ack, Constants.Status.ILLEGAL_SYNC_STATE,
					"should sync tooLong2 first");

			return;
		}


		TraceUploader.logSyncV2(TAG, "startUnitSyncDown, topic:", baseSyncUnit.getSyncTopic(), ", unit:",
				baseSyncUnit.getUnit(),", mid:",ack.getMid());

		// The unit acts as the manager itself, so the same queuing, tooLong and watermark rules
		// apply to each unit.
		startDownSync(baseSyncUnit, syncPushModel, ack, syncType);
	}

	/**
	 *  取出sync管理器中的任务
	 */
	@Deprecated
	public void endDownSync() {
		// Polls only the SYNC manager's task; SYNC_A is not touched.
		mSyncInfoManager.pollTask();
	}

	public boolean isIdling(){
		// True only when both SYNC and SYNC_A are idle; the device and unit managers are not
		// checked.
		return mSyncInfoManager.isIdling() && mSyncAInfoManager.isIdling();
	}


	/**
	 * 上报告警
	 *
	 * TooLong2情况下，需要进行此方法上报
	 *
	 * @param info
	 */
	private void alarm(SyncInfo info) {

		// Builds an alarm for the sync module with the current position as its reason; a null info
		// leaves the reason map empty.
		AlarmInfo alarmInfo = new AlarmInfo();

		alarmInfo.moduleName = "sync";

		Map<String, String> map = new HashMap<String, String>();

		if (info != null) {
			map.put("syncInfo", info.toString());
		}

		alarmInfo.reason = map;
		alarmInfo.subtype = 501;
		alarmInfo.subtypeDesc = "发生TooLong2";

		ImLightAppBridge.getInstance().reportAlarm(alarmInfo);

	}
}
