/*
 * Drives the native safeguard library from Java. Most operations check the static loaded flag,
 * build a CommandArgv and call SafeGuardInterface.execCommand. Native code calls the
 * ReportDataProcessor passed along with a ReportData, and the processor's return string is the
 * command's result. Strategy checks and basic-data reports also go through the static
 * SafeGuardDispatcher; a strategy reply is fed back into native code as a second command. The
 * dispatcher, the loaded flag and the location map are all static, so every instance shares them.
 */
package com.alibaba.dingtalk.safeguard;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.alibaba.dingtalk.safeguard.lwp.client.models.SafeGuardReportDataInfo;
import com.alibaba.dingtalk.safeguard.lwp.client.models.SafeGuardStrategyInfo;
import com.alibaba.dingtalk.safeguard.lwp.client.services.SafeGuardDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.util.HashMap;

import taurus.BaseRpcCallback;
import taurus.CommandArgv;
import taurus.ReportData;
import taurus.ReportDataProcessor;

/**
 * Wrapper of cpp internal codes
 * 
 * 1. check strategy from server
 *
 */
public class SafeGuardMain {
	
	private Context context;
	/**
	 * Set to true by a successful load in either constructor and never reset; it is static, so
	 * every instance and every static method sees the same value.
	 */
	private static boolean loaded;
	private String uid;
	
	private static final String LOG_TAG = "DSG";
	
	public SafeGuardMain(Context context) {
		this.context = context;
		try {
			System.loadLibrary("safeguard");
			loaded = true;
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Stores the dispatcher in the static field before loading, so checkStrategyUpdate, run right
	 * after a successful load, can use it; this replaces any dispatcher set by an earlier
	 * instance.
	 */
	public SafeGuardMain(Context context, SafeGuardDispatcher targetDispatcher, String uid) {
		this.context = context;
		dispatcher = targetDispatcher;
		this.uid = uid;
		try {
			System.loadLibrary("safeguard");
			loaded = true;
			checkStrategyUpdate();
		} catch (Throwable e) {
		}
	}
	
	public static boolean isLoaded() {
		return loaded;
	}
	
	public void setSwitchConfig(String config) {
		if (!SafeGuardMain.isLoaded()) return;
		CommandArgv arg = new CommandArgv(config);
		SafeGuardInterface instance = SafeGuardInterface.getInterface();
		instance.execCommand(CommandType.SET_SWITCH_CONFIG, arg, new ReportDataProcessor() {
			public String process(ReportData data) {
				return "";
			}
		});
	}
	
	private static SafeGuardDispatcher dispatcher;
	
	/**
	 * Works in two steps. Native code first answers IS_NEED_UPDATE_STRATEGY, and only when
	 * data.status is true is the dispatcher asked for strategy info. The data field of the
	 * returned SafeGuardStrategyInfo is then sent back as SET_STRATEGY_CONFIG. Without a
	 * dispatcher it returns at once.
	 */
	public static void checkStrategyUpdate() {
		if (dispatcher == null) return;
		CommandArgv arg = new CommandArgv();
		SafeGuardInterface instance = SafeGuardInterface.getInterface();
		instance.execCommand(CommandType.IS_NEED_UPDATE_STRATEGY, arg, new ReportDataProcessor() {
			public String process(ReportData data) {
				if (data.status) {
					BaseRpcCallback handler = new BaseRpcCallback() {
						public void onSuccess(Object object) {
							handleStrategy((SafeGuardStrategyInfo)object);
						}
						
						public void handleStrategy(SafeGuardStrategyInfo info) {
							CommandArgv arg = new CommandArgv(info.data);
							SafeGuardInterface instance = SafeGuardInterface.getInterface();
							instance.execCommand(CommandType.SET_STRATEGY_CONFIG, arg, new ReportDataProcessor() {
								public String process(ReportData data) {
									return "";
								}
							});
						}
					};
					dispatcher.recvStrategyInfo(handler);
				}
				return "";
			}
		});
	}
	
	/**
	 * Returns the native uploadData for REPORT_ANT_SDK_DATA, or an empty string when the library
	 * is not loaded.
	 */
	public static String reportAntSdkData(String info) {
		if (!SafeGuardMain.isLoaded()) return "";
		CommandArgv arg = new CommandArgv(info);
		
		SafeGuardInterface instance = SafeGuardInterface.getInterface();
		return instance.execCommand(CommandType.REPORT_ANT_SDK_DATA, arg, new ReportDataProcessor() {
			public String process(ReportData data) {
				return data.uploadData;
			}
		});
	}
	
	public void reportBasicData() {
		if (!SafeGuardMain.isLoaded()) return;
		CommandArgv arg = new CommandArgv(getUmidToken());
		SafeGuardInterface instance = SafeGuardInterface.getInterface();
		instance.execCommand(CommandType.REPORT_BASIC_DATA, arg, new ReportDataProcessor() {
			public String process(ReportData data) {
				// An empty upload means there is nothing to send, so no dispatcher request is
				// made.
				if (data.uploadData.isEmpty()) return "";
				if (dispatcher == null) return "";
				SafeGuardReportDataInfo info = new SafeGuardReportDataInfo();
				info.uid = uid;
				info.hash = "";
				// Calls getUmidToken again instead of reusing the value sent to native code, so
				// the two calls can differ if the token changes.
				info.umidToken = getUmidToken();
				info.data = data.uploadData;
				
				// Depends on the static dispatcher, which only the three-argument constructor
				// sets; the success callback does nothing with the result.
				dispatcher.sendBasicInfo(info, new BaseRpcCallback() {
					public void onSuccess(Object object) {
						handleResult((Void)object);	
					}
					
					public void handleResult(Void object) {
						
					}
				});
				return "";
			}
		});
	}
	
	public void reportBasicDataSafely() {
		// Locking on this instance stops two reports from the same object running at once;
		// reportBasicData repeats the loaded check inside.
		synchronized(this) {
			if (!SafeGuardMain.isLoaded()) return;
			reportBasicData();
		}
	}
	
	public String getUmidToken() {
		try {
			// Asks SecurityGuardManager for the UMID security token. If the manager is null or any
			// exception is thrown, it returns the fixed constant string at the end instead.
			SecurityGuardManager sc = SecurityGuardManager.getInstance(context);
			if (sc != null) {
				return sc.getUMIDComp().getSecurityToken(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "000000000000000000000000";
	}
	
	/**
	 * Static map shared by every instance. Key "lc" holds the last Location passed to setLocation,
	 * and getLocation returns null until one is set.
	 */
	private static HashMap<String, Object> dataMap = new HashMap<String, Object>();
	
	public static void setLocation(Location location) {
		dataMap.put("lc", location);
	}
	
	public static Location getLocation() {
		return (Location)dataMap.get("lc");
	}
	
	// 无参执行某个command
	public static String runCommand(CommandType type) {
		// Unlike the other commands, this one tries to load the library and then runs the command
		// even if loading fails; it does not set loaded.
		if (!SafeGuardMain.isLoaded()) {
			try {
				System.loadLibrary("safeguard");
			} catch (Exception e) {
			}
		}
		
		CommandArgv arg = new CommandArgv();
		SafeGuardInterface instance = SafeGuardInterface.getInterface();
		return instance.execCommand(type, arg, new ReportDataProcessor() {
			public String process(ReportData data) {
				return data.uploadData;
			}
		});
	}
	
	public void doDtProtect(final String command) {
		// 重新load lib
		if (!SafeGuardMain.loaded) {
			try {
				System.loadLibrary("safeguard");
			} catch (Throwable e) {
				Log.e(LOG_TAG, "load safeguard failed");
				return;
			}
		}
		CommandArgv arg = new CommandArgv(command);
		SafeGuardInterface instance = SafeGuardInterface.getInterface();
		instance.execCommand(CommandType.DO_DTPROTECT, arg, new ReportDataProcessor() {
			public String process(ReportData data) {
				return "";
			}
		});
	}
	
	public void reportMonitor() {
		// Sends {"cmd":"MONITOR"} as the DO_DTPROTECT argument by way of doDtProtect.
		JSONObject obj = new JSONObject();
		obj.put("cmd", "MONITOR");
		doDtProtect(obj.toJSONString());
	}
}
