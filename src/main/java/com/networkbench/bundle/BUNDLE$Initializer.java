/*
 * Describes the bundle to its host framework. init sets the inherited bundleId to
 * MainBundle.BUNDLE_ID, and the three list methods report what the bundle contributes: two
 * extensions, one receiver for the account login event, and no JS APIs. Each call builds a new
 * list, so a caller can change the returned list without affecting later calls.
 */
package com.networkbench.bundle;

import com.alibaba.android.dingtalk.bundle.BundleInitializer;

import java.util.ArrayList;
import java.util.List;

public class BUNDLE$Initializer extends BundleInitializer {
    @Override
    public void init() {
        bundleId = MainBundle.BUNDLE_ID;
    }

    @Override
    public List<Extension> getDefinedExtensions() {
        // Each block creates an Extension, adds it to the list and only then fills it; this works
        // because the list holds the reference, not a copy.
        List<Extension> exts = new ArrayList<>();
        {
            Extension ext = new Extension();
            exts.add(ext);
            ext.clazz = MainBundle__GENERATE.class;
            ext.id = "com.networkbench.bundle.MainBundle";
            ext.extensionPointId = "getApplications";
            ext.containerId = "bundle_extensions";
            ext.slotId = "getApplications";
        }
        {
            Extension ext = new Extension();
            exts.add(ext);
            ext.clazz = JsServicePlugin__GENERATE.class;
            // This id is the same string as the value in JsServicePlugin__GENERATE's
            // @RegisterPlugin annotation.
            ext.id = "generate_1757039217200";
            ext.extensionPointId = "jsBridge";
            ext.containerId = "exclusiveSdk_jsBridge_manager";
            ext.slotId = "jsBridge";
        }
        return exts;
    }

    @Override
    public List<EventHolder> getEventReceivers() {
        List<EventHolder> eventHolders = new ArrayList<>();
        EventHolder eventHolder;
        {
            eventHolder = new EventHolder();
            eventHolders.add(eventHolder);
            // sync is false, so synchronous delivery is not requested; MyEventReceiver switches on
            // the same event name added below.
            eventHolder.sync = false;
            eventHolder.receiverCls = MyEventReceiver.class;
            eventHolder.events.add("dingtalk.account.login");
        }
        return eventHolders;
    }

    @Override
    public List<JsApi> getDefinedJsApis() {
        // An empty list, not null, is returned when no JS APIs are declared.
        return new ArrayList<>();
    }

}
