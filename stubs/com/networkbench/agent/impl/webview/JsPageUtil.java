/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): the scripts the agent injects into pages. The monitoring scripts
 * come with the APM service, which is not here, so each is an empty script.
 */
package com.networkbench.agent.impl.webview;

public final class JsPageUtil {
    public static final String jsWithResourceTiming = "''";
    public static final String JsInjectHeight = "''";

    private JsPageUtil() {
    }
}
