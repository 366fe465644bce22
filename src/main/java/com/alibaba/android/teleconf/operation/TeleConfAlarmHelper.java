/*
 * Turns call and conference failures into reports: each one gets a numeric subtype, a description
 * and string extras, and is sent through ImLightAppBridge under the module name "tele_conf". Every
 * path funnels into alarmDirect. It shows an optional debug toast, logs, drops the alarm unless
 * alarmEnabled is set, builds an AlarmInfo and hands it to dispatchAlarm. Depending on
 * queueWhenOffline and the LWP connection state, dispatchAlarm either sends at once or queues
 * until LWP reports a connection. sendAlarm merges the shared common extras last and picks forced
 * or normal reporting. The three flags are set through setters on the one shared instance; all
 * three start false.
 */
package com.alibaba.android.teleconf.operation;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.ActivityUtils;
import taurus.MiPushContentParser;
import taurus.StringUtils2;
import taurus.StringResolver;
import taurus.ConferenceFeatureFlags;
import taurus.ImLightAppBridge;
import taurus.AlarmInfo;

public class TeleConfAlarmHelper {
	private static final String tag = TeleConfAlarmHelper.class
			.getSimpleName();

	/**
	 * Module name stamped on every AlarmInfo this class builds.
	 */
	private static final String imModuleAlarm = "tele_conf";

	/**
	 * While false, alarmDirect still logs and may toast, but sends nothing, and reportAction
	 * returns at once.
	 */
	private boolean alarmEnabled;
	/**
	 * Read when an alarm is actually sent, so a queued alarm follows the value at flush time, not
	 * at queue time.
	 */
	private boolean forceReport;
	/**
	 * Only consulted in dispatchAlarm; when false, alarms are sent regardless of connection state.
	 */
	private boolean queueWhenOffline;

	/**
	 * Merged into every alarm in sendAlarm after the per-alarm extras, so on a duplicate key the
	 * common value wins. Entries added while an alarm sits in the queue are still included when it
	 * is sent.
	 */
	private Map<String, String> commonExtras = new ConcurrentHashMap<String, String>();

	/**
	 * Created lazily by the first queued alarm and reused afterwards.
	 */
	private NetworkListener.NetworkListenerAdapter networkListener;

	/**
	 * Guarded by synchronizing on the list itself, both when queueing and in the flush callback.
	 */
	private List<AlarmInfo> pendingAlarms = new LinkedList<AlarmInfo>();

	/**
	 * keys of the alarm extras
	 */
	public enum ExtraKey {
		/**
		 * Keys that reportAction uses for the extras map.
		 */
		KEY_ID("id"), KEY_TIME("oper_time"), KEY_TYPE("exp_type"), KEY_REASON(
				"exp_reason"), KEY_UID("oper_uid"), KEY_CALLER("caller_id"), KEY_CONFERENCE(
				"conference_id");

		private String keyValue;

		ExtraKey(String v) {
			this.keyValue = v;
		}

		public String value() {
			return this.keyValue;
		}
	}

	/**
	 * Each constant pairs a description with the numeric code that buildAlarm writes into
	 * AlarmInfo.subtype.
	 */
	public enum AlarmType {
		TYPE_NONE("", 0),
		TYPE_FREE_CALL_TIMEOUT("单人通话回拨超时", 1200),
		// 单人通话-发起通话失败
		TYPE_FREE_CALL_FAIL("单人通话发起失败", 1201),
		// 办公电话-回拨超时
		TYPE_BIZ_CALL_TIMEOUT("办公电话回拨超时", 1202),
		// 办公电话-发起失败
		TYPE_BIZ_CALL_FAIL("办公电话发起失败", 1203),
		// 中间页权限校验失败
		TYPE_SUPPORT_CALL_FAIL("中间页面权限校验获取失败", 1210),

		// 会议-回拨超时
		TYPE_CONF_CALL_TIMEOUT("电话会议主叫回拨超时", 1221),
		// 会议-主叫加人失败
		TYPE_CONF_CALL_MEMADD_FAIL("电话会议主叫加人失败", 1222),
		// 会议-发起会议失败
		TYPE_CONF_CALL_FAIL("电话会议发起失败", 1223),
		// 会议-主叫面板重拨用户失败
		TYPE_CONF_CALL_RECALL_FAIL("电话会议主叫面板重拨用户失败", 1224),
		// 会议-主叫面板唤起失败
		TYPE_CONF_CALL_HOMEPAGE_FAIL("电话会议主叫面板唤起失败", 1225),
		// 会议-面板使用会议纪要失败
		TYPE_CONF_CALL_MINUTES_FAIL("电话会议面板使用会议纪要失败", 1226),
		// 会议-面板使用一键静音失败
		TYPE_CONF_CALL_MUTEALL_FAIL("电话会议面板使用一键静音失败", 1227),
		// 会议-面板剔除用户失败
		TYPE_CONF_CALL_MEMDEL_FAIL("电话会议面板剔除用户失败", 1228),

		// 语音通话-REGISTER错误
		TYPE_VOIP_REG_FAIL("VoIP注册失败", 1250),
		// 语音通话-VOIP服务异常
		TYPE_VOIP_EXCEPTION("VoIP异常", 1251),
		// 语音通话-VOIP接听超时
		TYPE_VOIP_CONNECT_TIMEOUT("VoIP接听超时", 1252),
		// 语音通话-对方声音听不到
		TYPE_VOIP_EXCEPTION_SOUND_OFF("VoIP声音异常", 1253),

		// 高性能视频会议-会话中断
		TYPE_VIDEO_SESSION_DISCONNECT("视频会议会话中断", 1260),
		// 高性能视频会议-音频设备错误
		TYPE_VIDEO_AUDIO_DEVICE_ERROR("视频会议音频设备错误", 1265),
		// 高性能视频会议-视频设备错误
		TYPE_VIDEO_VIDEO_DEVICE_ERROR("视频会议视频设备错误", 1266),
		// 高性能视频会议-其他设备错误
		TYPE_VIDEO_OTHER_DEVICE_ERROR("视频会议其他设备错误", 1267),

		// 高性能视频会议-创建会议失败
		TYPE_VIDEO_CREATE_FAIL("视频会议创建失败", 1270),
		// 高性能视频会议-成员入会失败
		TYPE_VIDEO_JOIN_FAIL("视频会议成员入会失败", 1271),
		// 高性能视频会议-接收自己视频流首帧超时
		TYPE_VIDEO_SELF_FRAME_TIMEOUT("视频会议接收自己视频流首帧超时", 1272),
		// 高性能视频会议-成员接收视频流首帧超时
		TYPE_VIDEO_OTHER_FRAME_TIMEOUT("视频会议成员接收视频流首帧超时", 1273),
		// 高性能视频会议-屏幕共享视频流首帧超时
		TYPE_VIDEO_SHARE_FRAME_TIMEOUT("视频会议屏幕共享视频流首帧超时", 1274),
		// 高性能视频会议-成员一直没有视频流接收
		TYPE_VIDEO_NO_FRAME_RECV("视频会议成员一直没有视频流接收", 1275),
		// 高性能视频会议-视频推流失败
		TYPE_VIDEO_PUBLISH_FAIL("视频会议推流失败", 1276),

		// 视频会议 RPC创会失败
		TYPE_MOZI_RPC_CREATE_FAIL("视频会议RPC创会失败", 1281),
		// 视频会议 RPC入会失败
		TYPE_MOZI_RPC_JOIN_FAIL("视频会议RPC入会失败", 1282),
		// 视频会议 RPC获取token失败
		TYPE_MOZI_RPC_GET_TOKEN_FAIL("视频会议RPC获取token失败", 1283),
		// 视频会议 混流失败
		TYPE_MOZI_RPC_MIX_STREAM_FAIL("视频会议混流失败", 1284),
		// 视频会议 MCS入会失败
		TYPE_MOZI_MCS_JOIN_FAIL("视频会议MCS入会失败", 1285),
		// 视频会议 推流失败
		TYPE_MOZI_MCS_PUBLISH_FAIL("视频会议推流失败", 1286),
		// 视频会议 订阅SFU失败
		TYPE_MOZI_MCS_SUBSCRIBE_SFU_FAIL("视频会议订阅SFU失败", 1287),
		// 视频会议 订阅MCU失败
		TYPE_MOZI_MCS_SUBSCRIBE_MCU_FAIL("视频会议订阅MCU失败", 1288),
		// 会议小程序加载失败
		TYPE_CONF_MINI_APP_LOAD_FAIL("会议小程序加载失败", 1289),

		// 视频会议 RPC添加参会失败
		TYPE_MOZI_RPC_ADD_MEMBER_FAIL("视频会议添加参会人失败", 10001),
		// 视频会议 RPC移除参会人失败
		TYPE_MOZI_RPC_REMOVE_MEMBER_FAIL("视频会议移除参会人失败", 10002),
		// 视频会议 全员静音失败
		TYPE_MOZI_RPC_MUTE_ALL_FAIL("视频会议全员静音失败", 10003),
		// 视频会议 取消全员静音失败
		TYPE_MOZI_RPC_UNMUTE_ALL_FAIL("视频会议取消全员静音失败", 10004),
		// 视频会议 静音他人失败
		TYPE_MOZI_RPC_MUTE_FAIL("视频会议静音他人失败", 10005),
		// 视频会议 取消他人静音失败
		TYPE_MOZI_RPC_UNMUTE_FAIL("视频会议取消他人静音失败", 10006),
		// 视频会议 开启静音失败
		TYPE_MOZI_MCS_MUTE_SELF_FAIL("视频会议开启静音失败", 10007),
		// 视频会议 取消静音失败
		TYPE_MOZI_MCS_UNMUTE_SELF_FAIL("视频会议取消静音失败", 10008),
		// 视频会议 屏幕共享失败
		TYPE_MOZI_MCS_SCREENCAST_FAIL("视频会议屏幕共享失败", 10009),
		// 视频会议 音频采集设备异常
		TYPE_MOZI_MCS_AUDIO_DEVICE_EXCEPTION("视频会议音频设备异常", 10010),

		// 视频会议 信令断开
		TYPE_MOZI_MCS_DISCONNECTED("视频会议信令断开", 10111),
		// 视频会议 异常退出
		TYPE_MOZI_MCS_ABORTED("视频会议异常退出", 10112),
		// 视频会议 视频采集设备异常
		TYPE_MOZI_MCS_VIDEO_DEVICE_EXCEPTION("视频会议视频采集设备异常", 10113),

		TYPE_MOZI_MCS_MEDIA_CAST_DISCONNECTED("MCS投屏连接断开", 10211),
		TYPE_MOZI_MCS_MEDIA_CAST_ABORTED("MCS投屏异常退出", 10212),

		// sdk engine error
		TYPE_MOZI_MCS_ENGINE_GENERAL_ERROR("视频会议引擎异常", 11000),
		TYPE_MOZI_MCS_ENGINE_GENERAL_WARNING("视频会议引擎报警", 11001),
		TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_ERROR("视频会议引擎解码异常", 11010),
		TYPE_MOZI_MCS_ENGINE_VIDEO_ENCODE_ERROR("视频会议引擎编码异常", 11011),
		TYPE_MOZI_MCS_ENGINE_AUDIO_FROZEN("视频会议引擎audio frozen", 11012),
		TYPE_MOZI_MCS_ENGINE_NETEQ_BUFFER_FLUSH("视频会议引擎neteq packet buffer flush", 11013),

		// sdk engine warning
		TYPE_MOZI_MCS_ENGINE_ICE_DTLS_ERROR("视频会议引擎ice dtls error", 11014),
		TYPE_MOZI_MCS_ENGINE_ICE_ALL_NETWORK_BIND_FAILED("视频会议引擎ice all network interface bind failed", 11015),
		TYPE_MOZI_MCS_ENGINE_ICE_FAILED("视频会议引擎ice failed", 11016),
		TYPE_MOZI_MCS_ENGINE_CONGESTION_NETWORK("视频会议引擎warning congestion network", 11017),
		TYPE_MOZI_MCS_ENGINE_ICE_FORCE_ANY_ADDRESS("视频会议引擎force any address", 11018, AlarmStrategy.ReportNetwork),
		TYPE_MOZI_MCS_ENGINE_SELECT_NETWORK_FAST("视频会议引擎ICE切网频繁", 11019, AlarmStrategy.ReportNetwork),
		TYPE_MOZI_MCS_ENGINE_SELECT_CONNECTION_FAST("视频会议引擎ICE切换Connection频繁", 11020, AlarmStrategy.ReportNetwork),

		TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_FALLBACK_SW("视频会议引擎解码降级软解", 11021),
		TYPE_MOZI_MCS_ENGINE_VIDEO_DECODE_HW_OVERUSE("视频会议引擎硬解码过载", 11022),
		TYPE_MOZI_MCS_ENGINE_VIDEO_ENCODE_FALLBACK_SW("视频会议引擎编码降级软编", 11023),

		// good network
		TYPE_MOZI_RPC_CREATE_HIGH_COST("MOZI视频会议创建耗时过高", 10011, AlarmStrategy.InGoodNetwork),
		TYPE_MOZI_RPC_JOIN_HIGH_COST("MOZI视频会议RPC入会耗时过高", 10012, AlarmStrategy.InGoodNetwork),
		TYPE_MOZI_RPC_GET_TOKEN_HIGH_COST("MOZI视频会议获取token耗时过高", 10013, AlarmStrategy.InGoodNetwork),
		TYPE_MOZI_RPC_MIX_STREAM_HIGH_COST("MOZI视频会议混流耗时过高", 10014, AlarmStrategy.InGoodNetwork),
		TYPE_MOZI_RPC_ADD_MEMBER_HIGH_COST("MOZI视频会议添加参会人耗时过高", 10015, AlarmStrategy.InGoodNetwork),
		TYPE_MOZI_MCS_JOIN_HIGH_COST("MOZI视频会议MCS入会耗时过高", 10016, AlarmStrategy.InGoodNetwork),
		TYPE_MOZI_MCS_PUBLISH_HIGH_COST("MOZI视频会议推流耗时过高 ", 10017, AlarmStrategy.InGoodNetwork),
		TYPE_MOZI_MCS_SUBSCRIBE_MCU_HIGH_COST("MOZI视频会议订阅MCU耗时过高", 10018, AlarmStrategy.InGoodNetwork),
		// 语音通话
		// 主叫听不到被叫声音
		TYPE_MOZI_MCS_CALLER_AUDIO_PLAY_EXCEPTION("语音通话主叫听不到声音", 10019, AlarmStrategy.ReportNetwork),
		// 被叫听不到主叫声音
		TYPE_MOZI_MCS_CALLEE_AUDIO_PLAY_EXCEPTION("语音通话被叫听不到声音", 10020, AlarmStrategy.ReportNetwork),

		TYPE_MOZI_MCS_ACCEPT_FAILED("视频会议接听失败", 10021, AlarmStrategy.ReportNetwork),
		TYPE_MOZI_MCS_CREATE_FAILED("视频会议发起失败", 10022, AlarmStrategy.ReportNetwork),
		TYPE_MOZI_MCS_JOIN_FAILED("视频会议加入失败", 10023, AlarmStrategy.ReportNetwork),

		TYPE_MOZI_MCS_SUBSCRIBE_TRANSLATOR_FAIL("同传参会者选择翻译语言失败", 505500007),
		TYPE_MOZI_MCS_PUBLISH_TRANSLATOR_FAIL("同传译员切换语种失败", 505500008),
		TYPE_MOZI_MCS_SUBTITLE_SUBSCRIBE_FAIL("字幕订阅失败", 505500009),
		TYPE_MOZI_MCS_SUBTITLE_CHANGE_SPEAK_LANGUAGE_FAIL("字幕切换说的语种失败", 505500010),


		// push
		TYPE_MOZI_LWP_PUSH_FAIL("push通道不可用", 2021080652),

		// 弱网状态上报
		TYPE_MOZI_ENGINE_MEDIA_POOR("视频会议Media弱网", 11110, AlarmStrategy.InAnyGoodNetwork),
		TYPE_MOZI_ENGINE_CONNECTION_POOR("视频会议ICE弱网", 11111, AlarmStrategy.InAnyGoodNetwork);

		private String reasonValue;
		private int typeValue;
		/**
		 * Field initializers run before each constructor body. Constants built with two arguments
		 * therefore keep this flag-chosen default, and the three-argument constructor overwrites
		 * it. The flag is read once, when the enum is initialized.
		 */
		private AlarmStrategy alarmStrategy = ConferenceFeatureFlags.isAlarmDefaultReportNetwork() ? AlarmStrategy.ReportNetwork : AlarmStrategy.Direct;

		AlarmType(String v, int t) {
			this.reasonValue = v;
			this.typeValue = t;
		}

		AlarmType(String v, int t, AlarmStrategy s) {
			this.reasonValue = v;
			this.typeValue = t;
			this.alarmStrategy = s;
		}

		public int value() {
			return this.typeValue;
		}

		public String reason() {
			return reasonValue;
		}

		public AlarmStrategy alarmStrategy() {
			return alarmStrategy;
		}
	}

	/**
	 * Strategy carried by each AlarmType and exposed through AlarmType.alarmStrategy().
	 */
	public enum AlarmStrategy {
		Direct,
		ReportNetwork,
		InGoodNetwork,
		InAnyGoodNetwork,
	}

	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully constructed
	 * instance.
	 */
	private static volatile TeleConfAlarmHelper instance;

	/**
	 * Built once in the constructor with only the module name set.
	 */
	private AlarmInfo baseAlarm;

	private TeleConfAlarmHelper() {
		baseAlarm = new AlarmInfo();
		baseAlarm.moduleName = imModuleAlarm;
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second
	 * check stops two racing threads from both constructing one.
	 */
	public static TeleConfAlarmHelper getInstance() {
		if (instance == null) {
			synchronized (TeleConfAlarmHelper.class) {
				if (instance == null) {
					instance = new TeleConfAlarmHelper();
				}
			}
		}
		return instance;
	}

	public void setAlarmEnabled(boolean enabled) {
		this.alarmEnabled = enabled;
	}

	public void setForceReport(boolean enabled) {
		this.forceReport = enabled;
	}

	public void setQueueWhenOffline(boolean enabled) {
		this.queueWhenOffline = enabled;
	}

	/**
	 * Same behaviour as alarmDirect.
	 */
	public void alarm(AlarmType type, Map<String, String> extras) {
		alarmDirect(type, extras);
	}

	/**
	 * Each alarm gets its own mutable HashMap, so the extras and the common extras added later
	 * never leak between alarms.
	 */
	private AlarmInfo buildAlarm(AlarmType type) {
		AlarmInfo alarm = new AlarmInfo();
		alarm.moduleName = imModuleAlarm;
		alarm.reason = new HashMap<String, String>();
		alarm.subtype = type.value();
		alarm.subtypeDesc = type.reason();
		return alarm;
	}

	/**
	 * Null keys or values are ignored, which matters because ConcurrentHashMap rejects nulls with
	 * an exception. A later value for the same key replaces the earlier one.
	 */
	public void putCommonExtra(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		commonExtras.put(key, value);
	}

	public void alarmDirect(AlarmType type, Map<String, String> extras) {
		if (type == null)
			return;
		
		// The toast is shown before the alarmEnabled check, so with the flag on it appears even
		// when reporting is disabled.
		if (ConferenceFeatureFlags.isAlertVipAlarm()) {
			ActivityUtils.showToast(StringUtils2.concat("Tele Alarm: ",
				type.reason(), ", ", extras), 1);
		}

		DDLog.d(tag, "alarmDirect, " + type.value() + "("
				+ type.reason() + "), extras:  "
				+ extras);

		// Placed after the log so disabled alarms still leave a trace in the debug log.
		if (!alarmEnabled)
			return;

		AlarmInfo alarm = buildAlarm(type);
		if (alarm == null)
			return;

		// The entries are copied, so later changes to the caller's map do not affect this alarm.
		if (extras != null) {
			alarm.reason.putAll(extras);
		}

		dispatchAlarm(alarm);
	}

	/**
	 * Queues the alarm while LWP reports no connection and queueing is on; otherwise sends it
	 * immediately.
	 */
	private void dispatchAlarm(AlarmInfo alarm) {
		// while offline, alarms are queued and sent once the connection is back
		if (queueWhenOffline && LWP.getNetworkState(StringResolver.getContext()).lwpConnectState <= 0) {
			synchronized (pendingAlarms) {
				pendingAlarms.add(alarm);
				if (networkListener == null) {
					// The callback sends every queued alarm in the order it was added, then
					// empties the list.
					networkListener = new NetworkListener.NetworkListenerAdapter() {
						@Override
						public void onConnected() {
							super.onConnected();
							synchronized (pendingAlarms) {
								// sendAlarm runs while the lock is held, so an alarm queued during
								// a flush waits until the flush ends.
								for (AlarmInfo info : pendingAlarms) {
									sendAlarm(info);
								}
								pendingAlarms.clear();
							}
						}
					};
				}
				LWP.addNetworkListener(networkListener);
			}
		} else {
			sendAlarm(alarm);
		}
	}

	/**
	 * Adds the common extras at send time and logs the final extras map before reporting.
	 */
	private void sendAlarm(AlarmInfo alarm) {
		alarm.reason.putAll(commonExtras);
		DDLog.d(tag, "alarmInternal, " + alarm.subtype + "("
				+ alarm.subtypeDesc + "), extras:  "
				+ alarm.reason);
		if (forceReport) {
			ImLightAppBridge.getInstance().reportForce(alarm);
		} else {
			ImLightAppBridge.getInstance().report(alarm);
		}
	}

	/**
	 * Flattens an action into extras and sends it through alarmDirect with the action's own
	 * alarmType. The enabled check runs first so a disabled helper builds no map.
	 */
	public void reportAction(AlarmAction action) {
		if (!alarmEnabled) {
			return;
		}

		if (action == null)
			return;
		if (action instanceof ConfAlarmAction2) {
			ConfAlarmAction2 videoAction = (ConfAlarmAction2) action;
			action.id = action.id != null ? action.id : videoAction.errorId;
			action.actType = !TextUtils.isEmpty(action.actType) ? action.actType : videoAction.errorCode;
			action.actReason = !TextUtils.isEmpty(action.actReason) ? action.actReason : videoAction.errorReason;
			action.actUid = !TextUtils.isEmpty(action.actUid) ? action.actUid : videoAction.param;
		}
		Map<String, String> extras = new HashMap<String, String>();

		// id and time are always present. A null id is stored as a null value, and an actTime of 0
		// becomes "0".
		extras.put(ExtraKey.KEY_ID.value(), action.id);
		extras.put(ExtraKey.KEY_TIME.value(),
				String.valueOf(action.actTime));

		// Empty or null uid, type and reason are left out rather than sent as blank values.
		if (!TextUtils.isEmpty(action.actUid)){
			extras.put(ExtraKey.KEY_UID.value(), action.actUid);
		}

		if (!TextUtils.isEmpty(action.actType)){
			extras.put(ExtraKey.KEY_TYPE.value(), action.actType);
		}

		if (!TextUtils.isEmpty(action.actReason)) {
			extras.put(ExtraKey.KEY_REASON.value(), action.actReason);
		}

		// Conference actions also carry the caller and conference ids.
		if (action instanceof ConfAlarmAction) {
			ConfAlarmAction confAction = (ConfAlarmAction) action;
			extras.put(ExtraKey.KEY_CALLER.value(),
					String.valueOf(confAction.callerId));
			extras.put(ExtraKey.KEY_CONFERENCE.value(),
					confAction.confId);
			// A positive timeoutId replaces any oper_uid set above. For example, with actUid "a"
			// and timeoutId 7, oper_uid is sent as "7".
			if (confAction.timeoutId > 0) {
				extras.put(ExtraKey.KEY_UID.value(),
						String.valueOf(confAction.timeoutId));
			}
		}
		TeleConfAlarmHelper.getInstance().alarmDirect(action.alarmType,
				extras);
	}

	/**
	 * Collapses the extras map into one string through MiPushContentParser.mapToString, so it
	 * reaches the report under the single key "extras".
	 */
	public void alarmWithExtras(AlarmType alarmType, String name,
			Map<String, String> extras) {
		String extraStr = MiPushContentParser.mapToString(extras);
		alarmWithName(alarmType, name, extraStr);
	}

	/**
	 * Sends three keys: time is the current epoch milliseconds, and name and extras are passed
	 * through as given, even when null.
	 */
	public void alarmWithName(AlarmType alarmType, String name, String extras) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("time", String.valueOf(System.currentTimeMillis()));
		map.put("name", name);
		map.put("extras", extras);
		TeleConfAlarmHelper.getInstance().alarmDirect(alarmType, map);
	}

	/**
	 * Plain data holder read by reportAction; alarmType selects the subtype and the other fields
	 * become extras.
	 */
	public static class AlarmAction {
		public AlarmType alarmType;
		public String id;
		public String actUid;
		public long actTime;
		public String actType;
		public String actReason;
	}

	/**
	 * An alarm of a video conference: the error's id, code and reason, and the parameter it came
	 * with (the extension repeats it). reportAction sends them as id, exp_type, exp_reason and
	 * oper_uid where the base fields are empty.
	 */
	public static class ConfAlarmAction2 extends AlarmAction {
		public String errorId;
		public String errorCode;
		public String errorReason;
		public String param;
		public String extension;
	}

	/**
	 * Adds the conference fields that reportAction writes as caller_id, conference_id and, when
	 * positive, oper_uid.
	 */
	public static class ConfAlarmAction extends AlarmAction {
		public long callerId;
		public String confId;
		public long timeoutId;

		/**
		 * A missing alarmType is printed as 0 instead of throwing.
		 */
		@Override
		public String toString() {
			return StringUtils2.concat(
					 "alarmAction <==> ",
					" id :",id,
					" alarmType :",
					String.valueOf(alarmType != null ? alarmType.value() : 0),
					" actUid:",actUid,
					" actTime :",
					String.valueOf(actTime),
					" actType :",actType,
					" actReason :",actReason,
					" callerId :",
					String.valueOf(callerId),
					" confId :",confId,
					"timeoutId :",String.valueOf(timeoutId));
		}
	}

	/**
	 * Returns null for null input. Otherwise it returns a new plain AlarmAction with the six base
	 * fields copied. Even for a ConfAlarmAction source, callerId, confId and timeoutId are not
	 * carried over, so reportAction adds no conference keys for the copy.
	 */
	public AlarmAction copyAction(AlarmAction src) {
		if (src == null)
			return src;
		AlarmAction action = new AlarmAction();
		action.alarmType = src.alarmType;
		action.id = src.id;
		action.actTime = src.actTime;
		action.actType = src.actType;
		action.actReason = src.actReason;
		action.actUid = src.actUid;
		return action;
	}

}
