/*
 * Decides whether the home floating entry is shown and supplies its URL, label and icon. Each
 * value starts from a string resource, and ConfigService may override it, when present, under
 * group "app_config". isInstalled checks the feedback URL first and falls back to the home
 * floating URL only when the first is empty. The value it settles on is kept in configValue, which
 * getAppVersion returns.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class HomeFloatingConfig implements AppInfoProvider {
    private static final String CLOSE_VALUE = "close";
    /**
     * Last URL chosen by isInstalled. It is empty until that method runs, and getAppVersion treats
     * an empty value as its cue to call it.
     */
    private String configValue = "";
    private final int retryCount = 4;

	@Override
    public boolean isInstalled(Context context){
		Resources resource = context.getResources();
		configValue = resource.getString(R.string.feed_back_url);
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if(configService != null) {
        	configValue = configService.getStringForKey("app_config", "feed_back_url", configValue);
        }

        // "close" in any letter case switches the entry off at once, and the home floating URL is
        // never consulted.
        if(CLOSE_VALUE.equalsIgnoreCase(configValue)){
        	return false;
        }

        if(!TextUtils.isEmpty(configValue)){
        	return true;
        }

		configValue = resource.getString(R.string.home_floating_url);
		if(configService != null) {
		    configValue = configService.getStringForKey("app_config", "home_floating_url", configValue);
        }

		// Example: an empty feedback URL and a home floating URL of "CLOSE" give false, and
		// configValue stays "CLOSE".
		if(!TextUtils.isEmpty(configValue) && !CLOSE_VALUE.equalsIgnoreCase(configValue)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String getAppVersion(Context context) {
        if (TextUtils.isEmpty(configValue)){
        	isInstalled(context);
        }
	    return configValue;
	}

    @Override
    public String getAppId() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            String iconValue = configService.getStringConfig("home_floating_content", AppContext2.getContext().getString(R.string.home_floating_content));
            // Content longer than four characters is cut, so "abcdef" becomes "abcd".
            if (iconValue.length() > 4){
                return iconValue.substring(0, 4);
            }
            return iconValue;
        }
        return "";
    }

    @Override
    public String getAppName() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            return configService.getStringConfig("home_floating_icon", AppContext2.getContext().getString(R.string.home_floating_icon));
        }
        return "";
    }
}
