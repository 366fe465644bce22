/*
 * Looks up a key in the RACE-Config group of AbilityConfig, defaulting to an empty string.
 */
package com.taobao.android.librace;

import taurus.AbilityConfig;

public class Orange {

    public static String getConfig(String key){
        return AbilityConfig.getInstance().getConfig("RACE-Config",key,"");
    }
}
