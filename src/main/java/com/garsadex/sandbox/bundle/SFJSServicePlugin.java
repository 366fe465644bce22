/*
 * JS service plugin that maps the three VPN API names onto one shared SFJsModule instance. That
 * module dispatches by API name in its invoke method. No JS subjects are registered and nothing is
 * released on destroy.
 */
package com.garsadex.sandbox.bundle;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(
        groups = "f7jphyxf",
        value = "garsadex_jsbridge"
)
public class SFJSServicePlugin extends JsServicePlugin {
    private final String VPN_START = "vpn.start";
    private final String VPN_STOP = "vpn.stop";
    private final String VPN_STATE = "vpn.state";

    @Override
    public void initJsModules() {
        // A single module instance serves all three names, so any state it held would be shared
        // among them.
        SFJsModule jsApi = new SFJsModule();
        registerJsApi(VPN_START, jsApi);
        registerJsApi(VPN_STOP, jsApi);
        registerJsApi(VPN_STATE, jsApi);
    }

    @Override
    public void initJsSubjects() {
    }

    @Override
    public void onDestroy() {
    }
}
