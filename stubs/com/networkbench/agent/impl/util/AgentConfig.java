/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the agent settings. The agent is enabled once NBSAppAgent has
 * started it; the collection switches (collection, JS monitor, web-view errors) come from the APM
 * server, which is not here, so they stay off.
 */
package com.networkbench.agent.impl.util;

public final class AgentConfig {
    public static final Log LOG = new Log("NBSAgent");
    public static final Log logger = LOG;
    private static final AgentConfig INSTANCE = new AgentConfig();

    private volatile boolean enabled;
    private volatile String userId;

    private AgentConfig() {
    }

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCollectionEnabled() {
        return false;
    }

    public boolean isJsMonitorEnabled() {
        return false;
    }

    public boolean isWebViewErrorEnabled() {
        return false;
    }

    /** A tagged writer to the Android log. */
    public static final class Log {
        private final String tag;

        Log(String tag) {
            this.tag = tag;
        }

        public void debug(String msg) {
            android.util.Log.d(tag, msg);
        }

        public void info(String msg) {
            android.util.Log.i(tag, msg);
        }

        public void error(String msg) {
            android.util.Log.e(tag, msg);
        }
    }
}
