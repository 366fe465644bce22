/*
 * Registers the location bundle with the host's bundle framework. init sets the bundle id.
 * getDefinedExtensions declares four extensions, each binding a plugin class to an extension
 * point, a container and a slot. No event receivers or JS APIs are declared, and each getter
 * returns a new empty list.
 */
package com.chat.location.bundle;

import com.alibaba.android.dingtalk.bundle.BundleInitializer;

import java.util.ArrayList;
import java.util.List;

public class BUNDLE$Initializer extends BundleInitializer {
    @Override
    public void init() {
        this.bundleId = "5li3ddga";
    }

    @Override
    public List<Extension> getDefinedExtensions() {
        // Builds a new list on every call. Each Extension is added before its fields are filled,
        // which works because the list holds the object reference. In every entry,
        // extensionPointId equals slotId. The map and location entries share location_container,
        // MainBundleRegistration serves getApplications, and LocationJsPlugin attaches to
        // jsBridge.
        List<Extension> extensions = new ArrayList<Extension>();
        Extension mapExtension = new Extension();
        extensions.add(mapExtension);
        mapExtension.clazz = MapLocationPlugin.class;
        mapExtension.id = "dingding_qzt_map_extension";
        mapExtension.extensionPointId  = "map";
        mapExtension.containerId       = "location_container";
        mapExtension.slotId            = "map";
        Extension locationExtension = new Extension();
        extensions.add(locationExtension);
        locationExtension.clazz = LocationExtensionRegistration.class;
        locationExtension.id = "dingding_qzt_location_extension";
        locationExtension.extensionPointId  = "location";
        locationExtension.containerId       = "location_container";
        locationExtension.slotId            = "location";
        Extension mainBundleExtension = new Extension();
        extensions.add(mainBundleExtension);
        mainBundleExtension.clazz = MainBundleRegistration.class;
        mainBundleExtension.id = "com.chat.location.bundle.MainBundle";
        mainBundleExtension.extensionPointId  = "getApplications";
        mainBundleExtension.containerId       = "bundle_extensions";
        mainBundleExtension.slotId            = "getApplications";
        Extension jsBridgeExtension = new Extension();
        extensions.add(jsBridgeExtension);
        jsBridgeExtension.clazz = LocationJsPlugin.class;
        jsBridgeExtension.id = "generate_1739848333739";
        jsBridgeExtension.extensionPointId  = "jsBridge";
        jsBridgeExtension.containerId       = "exclusiveSdk_jsBridge_manager";
        jsBridgeExtension.slotId            = "jsBridge";
        return extensions;
    }

    @Override
    public List<EventHolder> getEventReceivers() {
        return new ArrayList<EventHolder>();
    }

    @Override
    public List<JsApi> getDefinedJsApis() {
        return new ArrayList<JsApi>();
    }
}
