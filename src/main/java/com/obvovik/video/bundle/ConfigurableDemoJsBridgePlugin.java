/*
 * DemoJsBridgePlugin that also holds one RawConfig config object, set by setRawConfig and handed back
 * as-is by getRawConfig.
 */
package com.obvovik.video.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class ConfigurableDemoJsBridgePlugin extends DemoJsBridgePlugin implements RawConfigAware
{
	private RawConfig rawConfig;

	@Override
	public void setRawConfig(RawConfig item)
	{
		rawConfig = item;
	}

	@Override
	public RawConfig getRawConfig()
	{
		return rawConfig;
	}
}
