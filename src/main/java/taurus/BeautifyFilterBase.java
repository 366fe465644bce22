/*
 * Base for beautify filters. It keeps the enabled flag, true by default, that onEnabledChanged
 * records and isEnabled reports, names each variant, and gives empty feature setters for
 * subclasses to override.
 */
package taurus;

import java.util.Map;

public abstract class BeautifyFilterBase extends BaseTextureFilter {

	private boolean enabled = true;

	public static final String RACE_NAME = "Race";
	public static final String LEGACY_NAME = "Legacy";
	public static final String V2_NAME = "V2";
	public static final String V2P1_NAME = "V2P1";
	public static final String FALLBACK_NAME = "Fallback";

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		this.enabled = enabled;
	}

	public void setFeatures(Map<BeautifyOption, Object> options){
	}

	public void setFeature(BeautifyOption option, Object value) {
	}

}
