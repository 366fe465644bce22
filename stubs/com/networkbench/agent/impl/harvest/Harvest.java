/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the data harvest switches. They come from the APM server, which is not
 * here, so no harvest is on.
 */
package com.networkbench.agent.impl.harvest;

public final class Harvest {
    private Harvest() {
    }

    public static boolean isHttp_network_enabled() {
        return false;
    }

    public static boolean isWebView_enabled() {
        return false;
    }
}
