/*
 * Concrete WebViewFragmentContainerInterface that only adds a stored RawConfig through
 * setRawConfig and getRawConfig and reports isEmpty as always true; every other call keeps the
 * base defaults.
 */
package com.alibaba.dingtalk.runtimebase.doc;

import taurus.RawConfigAware;
import taurus.SlotProvider;

public class WebViewFragmentContainerInterface$$Impl extends WebViewFragmentContainerInterface implements RawConfigAware, SlotProvider {

	private taurus.RawConfig mRawConfig;

	@Override
	public void setRawConfig(taurus.RawConfig rawConfig) {
		this.mRawConfig = rawConfig;
	}

	@Override
	public taurus.RawConfig getRawConfig() {
		return mRawConfig;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}
}
