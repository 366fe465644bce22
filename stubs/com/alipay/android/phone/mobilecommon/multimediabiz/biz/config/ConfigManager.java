/*
 * Stand-in for ConfigManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.config;

public class ConfigManager {
    private final YKConfig mYKConfig = new YKConfig();

    public YKConfig getYKConfig() {
        return mYKConfig;
    }

    /** Settings of the video player; none is served here, so each keeps its default. */
    public static class YKConfig {
        /** Whether audio decode errors are kept from the player's error listener; off by default. */
        public boolean ignoreAudioDecodeError;

        public boolean ignoreAudioDecodeError() {
            return ignoreAudioDecodeError;
        }
    }

    private static ConfigManager sInstance;

    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }
}
