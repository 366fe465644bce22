/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): builds the script that tags a page with its web-view uuid.
 */
package com.networkbench.agent.impl.webview;

public final class JsScriptUtil {
    private JsScriptUtil() {
    }

    /** A JavaScript string literal holding "window.nbsWebviewUuid = '<uuid>';", ended by ';'. */
    public static String buildUuidScript(String uuid) {
        String safe = uuid == null ? "" : uuid.replaceAll("[^0-9A-Za-z-]", "");
        return "\"window.nbsWebviewUuid = '" + safe + "';\";";
    }
}
