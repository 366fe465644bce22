/*
 * The web container's generic taurus JS API call: a page sends the ACTION_TAURUS_INVOKE event, and
 * LightAppManager registers the session plugin that answers it (TaurusJsApiExtPlugin) for this
 * event name.
 */
package com.alibaba.taurus.web.core;

public final class TaurusInvokeJsApiPlugin {

    public static final String ACTION_TAURUS_INVOKE = "taurusInvoke";

    private TaurusInvokeJsApiPlugin() {
    }
}
