/*
 * DemoJsBridgePlugin that also holds one jen config object, set by setRawConfig and handed back
 * as-is by getRawConfig.
 */
package com.obvovik.video.bundle;

import taurus.jen;
import taurus.jfz;

public class ConfigurableDemoJsBridgePlugin extends DemoJsBridgePlugin implements jfz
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
