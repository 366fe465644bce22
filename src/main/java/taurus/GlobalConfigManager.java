/*
 * Process-wide holder of the calling engine's global config. P2pSession reads whether a bye is
 * sent to the peer when an outgoing call fails before it was answered; the flag is off until a
 * config that turns it on is set.
 */
package taurus;

public class GlobalConfigManager {

    private static final GlobalConfigManager INSTANCE = new GlobalConfigManager();

    private volatile Config config = new Config();

    public static GlobalConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config == null ? new Config() : config;
    }

    public static class Config {
        public boolean sendByeSignalingWhenMakeCallFailed;
    }
}
