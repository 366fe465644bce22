/*
 * Application entry for the video bundle: keeps the context handed to onApplicationCreate in a
 * static field so the JS handlers can reach the ThreadService later, and reports the bundle id.
 */
package com.obvovik.video.bundle;

import com.alibaba.android.dingtalk.bundle.BundleApplication;
import com.alibaba.dingtalk.extension.annotation.Bundle;

import taurus.BundleHandle;

@Bundle
public class VideoBundleApp extends BundleApplication
{
	public static final String BUNDLE_ID = "klycze5x";

	/**
	 * Starts true and is cleared by VideoJsModule after a successful video.init; while it is true,
	 * login and call are refused.
	 */
	public static boolean initialized = true;

	private static  BundleHandle appContext;


	public static BundleHandle getAppContext()
	{
		return appContext;
	}

	@Override
	public void onApplicationCreate(BundleHandle context) {
		super.onApplicationCreate(context);
		appContext = context;
	}

	@Override
	public String getBundleId() {
		return "klycze5x";
	}
}
