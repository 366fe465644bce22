/*
 * Reads the garsadex_sdk_config asset into a string cached in a singleton; GarsadexCore.init
 * triggers the read and getConfigString returns the result afterwards. A missing or unreadable
 * asset is not treated as fatal: init logs a warning and the string stays null. In that case
 * getConfigString logs an error and returns an empty string rather than null.
 */
package com.garsadex.sdk.Internal;

import android.content.Context;
import android.content.res.AssetManager;

import com.garsadex.sdk.utils.SFLogN;

import java.io.InputStream;

public class SdkConfig {

    static final class InstanceHolder {
        private static final SdkConfig instance = new SdkConfig();
    }

    /**
     * Null means init has not run or has never succeeded.
     */
    private String configString = null;

    public static SdkConfig getInstance() {
        return InstanceHolder.instance;
    }

    public String getConfigString() {
        if (configString == null) {
            SFLogN.error2( "SFSecuritySDKConfig", "mConfigString is null", "The garsadex_sdk_config file only exists for sdk integration.");
            return "";
        }
        return configString;
    }

    private SdkConfig() {

    }

    /**
     * Any exception from opening or reading is swallowed. If a later call fails, the value from an
     * earlier successful read is kept. The finally block closes the stream whenever it was opened,
     * including when reading threw.
     */
    public void init(Context context) {
        InputStream input = null;
        try {
            SFLogN.info( "SFSecuritySDKConfig", "init call.");
            AssetManager assetManager = context.getAssets();
            input = assetManager.open("garsadex_sdk_config");
            configString = com.garsadex.sdk.sso.Garsadex_o.Garsadex_b.Garsadex_a(input, "UTF-8");
        } catch (Exception e) {
            SFLogN.warn2( "SFSecuritySDKConfig", "init error", "The garsadex_sdk_config file only exists for sdk integration.");
        } finally {
            if(input != null) {
                SFLogN.info( "SFSecuritySDKConfig", " close input");
                com.garsadex.sdk.sso.Garsadex_o.Garsadex_b.Garsadex_a(input);
            }
        }
    }
}
