/*
 * WebViewInterface subclass that only adds a RawConfig slot: setRawConfig stores it, and
 * getRawConfig returns it, or null until it is set.
 */
package com.alibaba.dingtalk.runtimebase.web;

import taurus.RawConfigAware;

public class WebViewInterface$$Impl extends WebViewInterface implements RawConfigAware {

	private taurus.RawConfig mRawConfig;

	@Override
	public void setRawConfig(taurus.RawConfig rawConfig) {
		this.mRawConfig = rawConfig;
	}

	@Override
	public taurus.RawConfig getRawConfig() {
		return mRawConfig;
	}

}
