/*
 * Extends ExternalDiskService with a RawConfig holder to satisfy RawConfigAware; the getter
 * returns whatever was last set, or null before that.
 */
package com.alibaba.taurus.disk.core;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class ExternalDiskService$$Impl extends ExternalDiskService implements RawConfigAware {
	@Override
	public RawConfig getRawConfig() {
		return this.rawConfig;
	}

	@Override
	public void setRawConfig(RawConfig value) {
		this.rawConfig = value;
	}

	private RawConfig rawConfig;

}
