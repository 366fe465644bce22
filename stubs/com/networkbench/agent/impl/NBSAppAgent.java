/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the agent entry. Start keeps the settings and enables the agent; no data
 * is sent, as no APM server is here.
 */
package com.networkbench.agent.impl;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.util.AgentConfig;

public final class NBSAppAgent {
    private static final String TAG = "NBSAppAgent";
    private static volatile boolean logging;

    private final String licenseKey;
    private String redirectHost;
    private boolean loggingEnabled;
    private boolean networkContentRecord;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public NBSAppAgent setRedirectHost(String host) {
        this.redirectHost = host;
        return this;
    }

    public NBSAppAgent enableLogging(boolean enable) {
        this.loggingEnabled = enable;
        return this;
    }

    public NBSAppAgent enableNetworkContentRecord(boolean enable) {
        this.networkContentRecord = enable;
        return this;
    }

    public void start(Context context) {
        logging = loggingEnabled;
        AgentConfig.getInstance().setEnabled(true);
    }

    public static void setUserIdentifier(String userId) {
        AgentConfig.getInstance().setUserId(userId);
    }

    public static void debugLog(String msg, String tag) {
        if (logging) {
            Log.d(TAG, tag + ": " + msg);
        }
    }
}
