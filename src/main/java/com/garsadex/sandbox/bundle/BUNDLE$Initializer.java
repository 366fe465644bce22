/*
 * Declares what this bundle contributes to the host framework. It registers four extensions, each
 * tying a class to an extension point, container and slot. It also declares two asynchronous
 * receivers for the account login and logout events, and three JS API names. Each getter builds a
 * new list on every call, so a caller can change the result without affecting later calls.
 */
package com.garsadex.sandbox.bundle;

import com.alibaba.android.dingtalk.bundle.BundleInitializer;

import java.util.ArrayList;
import java.util.List;

public class BUNDLE$Initializer extends BundleInitializer {

    @Override
    public void init() {
        bundleId = MainBundle.BUNDLE_ID;
        bundleId = MainBundle.BUNDLE_ID;
    }

    @Override
    public List<Extension> getDefinedExtensions() {
        List<Extension> definedExtensions = new ArrayList<>();

        // Each Extension is added to the list before its fields are set. This works because the
        // list holds the reference, so the later assignments are visible through it.
        Extension extension = new Extension();
        definedExtensions.add(extension);
        extension.clazz = SFSettingMenu.class;
        extension.id = "garsadex_setting_menu";
        extension.extensionPointId = "setting_items";
        extension.containerId = "setting";
        extension.slotId = "setting_items";

        extension = new Extension();
        definedExtensions.add(extension);
        extension.clazz = SFCustomVpn.class;
        extension.id = "garsadex_custom_vpn";
        extension.extensionPointId = "vpn_service";
        extension.containerId = "vpn";
        extension.slotId = "vpn_service";

        extension = new Extension();
        definedExtensions.add(extension);
        extension.clazz = SFJSServicePlugin.class;
        extension.id = "garsadex_jsbridge";
        extension.extensionPointId = "jsBridge";
        extension.containerId = "exclusiveSdk_jsBridge_manager";
        extension.slotId = "jsBridge";

        extension = new Extension();
        definedExtensions.add(extension);
        // This entry registers MainBundle itself under getApplications. Its id is the fully
        // qualified class name, the same string as the value in MainBundle's RegisterPlugin
        // annotation.
        extension.clazz = MainBundle.class;
        extension.id = "com.garsadex.sandbox.bundle.MainBundle";
        extension.extensionPointId = "getApplications";
        extension.containerId = "bundle_extensions";
        extension.slotId = "getApplications";

        return definedExtensions;
    }

    @Override
    public List<EventHolder> getEventReceivers() {
        List<EventHolder> eventReceivers = new ArrayList<>();

        EventHolder eventHolder;
        eventHolder = new EventHolder();
        eventReceivers.add(eventHolder);
        // Both receivers use sync false. Each event name here matches the Event annotation on its
        // receiver class, which only logs names other than that one.
        eventHolder.sync = false;
        eventHolder.receiverCls = SFEventLoginReceiver.class;
        eventHolder.events.add("dingtalk.account.login");

        eventHolder = new EventHolder();
        eventReceivers.add(eventHolder);
        eventHolder.sync = false;
        eventHolder.receiverCls = SFEventLogoutReceiver.class;
        eventHolder.events.add("dingtalk.account.logout");

        return eventReceivers;
    }

    @Override
    public List<JsApi> getDefinedJsApis() {
        List<JsApi> definedJsApis = new ArrayList<>();

        JsApi jsApi;
        // These three names match those SFJSServicePlugin registers and SFJsModule.invoke
        // dispatches on. All three pass false as the second argument.
        jsApi = new JsApi("vpn.state", false);
        definedJsApis.add(jsApi);

        jsApi = new JsApi("vpn.stop", false);
        definedJsApis.add(jsApi);

        jsApi = new JsApi("vpn.start", false);
        definedJsApis.add(jsApi);

        return definedJsApis;
    }

}
