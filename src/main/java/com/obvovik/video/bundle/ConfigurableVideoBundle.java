/*
 * MainVideoBundle that also holds one RawConfig config object, stored by setRawConfig and returned
 * unchanged by getRawConfig.
 */
package com.obvovik.video.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class ConfigurableVideoBundle extends MainVideoBundle implements RawConfigAware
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
