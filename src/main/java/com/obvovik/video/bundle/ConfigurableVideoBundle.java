/*
 * MainVideoBundle that also holds one jen config object, stored by setRawConfig and returned
 * unchanged by getRawConfig.
 */
package com.obvovik.video.bundle;

import taurus.jen;
import taurus.jfz;

public class ConfigurableVideoBundle extends MainVideoBundle implements jfz
{
	private jen rawConfig;
	@Override
	public void setRawConfig(jen item)
	{
		rawConfig = item;
	}

	@Override
	public jen getRawConfig()
	{
		return rawConfig;
	}
}
