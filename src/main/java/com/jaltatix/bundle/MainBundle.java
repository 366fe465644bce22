/*
 * Bundle entry point registered under the exx89hhs group. When the base context is attached, it
 * prepares the EMM SDK environment, but only in the main process. When the application is created,
 * it initialises the SDK with a log callback that forwards to LogService, then applies strategy
 * and watermark. It keeps the BundleHandle in a static field for later lookups.
 */
package com.jaltatix.bundle;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.jaltatix.bundle.utils.ProcessUtil;
import com.jaltatix.emm.log.EmmLogCallback;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;
import com.zenraria.SXConfiguration;

import taurus.BundleHandle;

@RegisterPlugin(value = "com.jaltatix.bundle.MainBundle", groups = {"exx89hhs"})
public class MainBundle extends BundleApplication {

	private static final String BUNDLE_ID_1 = "exx89hhs";

	private static final String BUNDLE_ID_2 = "dzzdzzpc";

	public static final String BUNDLE_ID = BUNDLE_ID_1;

	// Static so getBundleContext works without an instance; stays null until onApplicationCreate
	// runs.
	private static BundleHandle bundleContext = null;

	public static BundleHandle getBundleContext() {
        return bundleContext;
    }

	@Override
	public void onApplicationCreate(BundleHandle bundleHandle){
		super.onApplicationCreate(bundleHandle);
		this.bundleContext = bundleHandle;
		
		// Fetched once and captured by the callback below; if it is null, both log methods drop
		// their messages.
		final LogService logService = bundleHandle.getService(LogService.class);
		EmmSDK.init(bundleHandle.getContext(), new EmmLogCallback() {
			@Override
			public void i(String tag, String msg) {
				if (logService != null) {
					logService.info(tag, msg);
				}
			}

			@Override
			public void e(String tag, String msg) {
				if (logService != null) {
					logService.error(tag, msg);
				}
			}
		});
		// Strategy and watermark failures are only logged, so bundle creation still completes.
		try {
			EmmSDK.getStategyManager().setStrategy(bundleHandle.getContext());
			EmmSDK.getStategyManager().initWatermark(bundleHandle.getContext());
		} catch (Exception e) {
			EmmLogUtils.e( "onApplicationCreate init strategy error", e.getMessage());
		}
	}

	@Override
	public void onAttachBaseContext(BundleHandle bundleHandle){
		super.onAttachBaseContext(bundleHandle);

		// the SDK environment is only set up in the main process, with module 128 disabled
		if(ProcessUtil.isMainProcess(bundleHandle.getContext())){
			SXConfiguration.setModuleDisabled(128);
			EmmSDK.initEnv(bundleHandle.getContext());
		} else {
			// Non-main processes skip initEnv and leave module 128 unchanged.
			EmmLogUtils.e( "onAttachBaseContext", "EmmSDK.initEnv other process not init");
		}
	}

	@Override
	public String getBundleId() {
		return BUNDLE_ID;
	}

}
