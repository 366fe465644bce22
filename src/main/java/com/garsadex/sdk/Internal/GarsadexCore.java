/*
 * Holds process-wide SDK state in a lazily created singleton and runs one-time startup of the
 * other modules. init stores the application context, the package name and a main-looper Handler.
 * It then sets up activity lifecycle tracking and logging, starts master-slave mode only when the
 * bypass check allows it, and finally calls Garsadex_c before setting initialized. The static
 * getters read that shared state, so they return null until init has run. init and isInitialized
 * are both synchronized on the class, so the flag is read and written under one lock.
 */
package com.garsadex.sdk.Internal;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsadex.sdk.SFSecuritySDK;
import com.garsadex.sdk.base.utils.SFSdkUtils;
import com.garsadex.sdk.lifecyclemonitor.ActivityLifeManager;
import com.garsadex.sdk.lifecyclemonitor.Foreground;
import com.garsadex.sdk.sandbox.SandboxManager;
import com.garsadex.sdk.sandbox.masterslave.MasterSlaveModeManager;
import com.garsadex.sdk.utils.SFLogN;

import java.io.File;

/**
 * 初始化各个模块.
 *
 */
public class GarsadexCore {
	
	/**
	 * Application context when one exists; set once by init and handed to every module started
	 * there.
	 */
	private Context context;
	
	private String packageName;
	
	/**
	 * Bound to the main looper, so work posted through getMainHandler runs on the UI thread
	 * whatever thread called init.
	 */
	private Handler mainHandler;

	/**
	 * Set only after every startup step has returned, so if a step throws the flag stays false and
	 * a later init repeats all steps.
	 */
	private boolean initialized = false;
	/**
	 * 初始化方法
	 * @param context  上下文, 优先使用其 application context
	 * @param flag   SandboxFlag
	 */
	public static synchronized void init(Context context, int flag) {
		GarsadexCore garsadexCore = GarsadexCore.getInstance();
		SFLogN.info("GarsadexCore", "GarsadexCore init : " + garsadexCore.initialized);
		if (!garsadexCore.initialized) {
			// Falls back to the passed context when getApplicationContext returns null, so a
			// non-null argument always leaves a non-null stored context.
			garsadexCore.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
			garsadexCore.packageName = context.getPackageName();
			garsadexCore.mainHandler = new Handler(Looper.getMainLooper());

			// 初始化下沙箱SDK的全局上下文
			SandboxManager.setContext(garsadexCore.context);
			
			initActivityLifecycle(garsadexCore.context);
			initLogging(garsadexCore.context);

			// 未开启旁路, 或带有 0x10 / 0x4000 标志时, 初始化主从模式
			boolean backDoorOn = SFSecuritySDK.isBypassSDKEnabled();

			// Example: with bypass enabled and flag 0x10, the second test is nonzero and
			// master-slave mode still starts; with bypass enabled and flag 0, all three tests fail
			// and it is skipped.
			if (!backDoorOn
					|| (flag & 0x10) != 0
					|| (flag & 0x4000) != 0) {
				MasterSlaveModeManager.getInstance().init(garsadexCore.context);
			}

			Garsadex_c.Garsadex_a().Garsadex_a(garsadexCore.context);
			garsadexCore.initialized = true;
			SFLogN.info("GarsadexCore", "GarsadexCore init call " + context);
		}
	}
	
	/**
	 * The two marker files are checked independently: consoleLog.txt sets log mode 2, and
	 * debugLog.txt sets mode 2 plus level 1. If both exist, mode 2 is simply applied twice. The
	 * path is built by plain concatenation, so getLogBasePath must end in a separator for the file
	 * to sit inside the log directory.
	 */
	private static void initLogging(Context context) {

		SFLogN.init(context);
		// 如果日志目录下存在这个文件，就默认使用console模式的日志
		File consoleLogFile = new File(SFLogN.getLogBasePath()+"consoleLog.txt");
		if(consoleLogFile.exists()){
			// 设置日志为控制台模式
			SFLogN.updateLogMode(context, 2);
			SFLogN.info("GarsadexCore", "consoleLogFile exist, path: "+consoleLogFile.getAbsolutePath());
		}
		// 如果日志目录下存在这个文件，就默认开启detail级别（全部日志）
		File detailLogFile = new File(SFLogN.getLogBasePath()+"debugLog.txt");
		if(detailLogFile.exists()){
			// 设置日志为控制台模式
			SFLogN.updateLogMode(context, 2);
			SFLogN.updateLogLevel(context, 1);
			SFLogN.info("GarsadexCore", "debugLogFile exist, path: "+detailLogFile.getAbsolutePath());
		}
		// Runs on every init that gets this far, which the initialized guard limits to once per
		// process.
		com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_a(new Garsadex_b());
	}

	/**
	 * Returns null if init has not yet stored a context.
	 */
	public static Context getContext() {
		return GarsadexCore.getInstance().context;
	}
	
	/**
	 * InstanceHolder is initialized on first access, so the instance is created lazily and
	 * class-initialization rules make its creation thread-safe.
	 */
	public static final GarsadexCore getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public static Handler getMainHandler() {
		return GarsadexCore.getInstance().mainHandler;
	}

	public static String getPackageName() {
		return GarsadexCore.getInstance().packageName;
	}

	private GarsadexCore(){}
	/**
	 * 添加LifeCycleHandler
	 */
	private static void initActivityLifecycle(Context context) {
		boolean supportLifeCycle = false;
		try {
			if (context instanceof Application) {
				Foreground.init((Application)context);
				Foreground.get().addListener(ActivityLifeManager.getInstance());
				supportLifeCycle = true;
				SFLogN.info("GarsadexCore", "current context is application, add Foreground init");
			}
		} catch (Exception e) {
			SFLogN.warn2("GarsadexCore", "can not registerActivityLifecycleCallbacks for this application", "", e);
		} 
		
		if (!supportLifeCycle || SFSdkUtils.isInject()) {
			ActivityLifeManager.setUpActivityLifeCallBack();
		}
	}

	/**
	 * SDK是否初始化
	 */
	public static synchronized boolean isInitialized() {
		return GarsadexCore.getInstance().initialized;
	}

	/**
	 * Static singleton holder for lazy loading {@link GarsadexCore}.
	 *
	 */
	static class InstanceHolder {
		private static final GarsadexCore INSTANCE = new GarsadexCore();
	}
}
