/*
 * What an extension bundle declares to the host when it is loaded: its id (set in init), the
 * permissions it uses and declares, its extensions (class, id, extension point, container and
 * slot), the events its receivers listen to, and its JS API names. A bundle's generated
 * initializer overrides the lists it has; the others are empty.
 */
package com.alibaba.android.dingtalk.bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BundleInitializer {

    /** One extension of the bundle and where it plugs in. */
    public static class Extension {
        public Class<?> clazz;
        public String id;
        public String extensionPointId;
        public String containerId;
        public String slotId;
    }

    /** A receiver class and the events it gets; sync receivers are enabled at once. */
    public static class EventHolder {
        public boolean sync;
        public Class<?> receiverCls;
        public List<String> events = new ArrayList<String>();
    }

    /** A permission the bundle declares: its group, name and level ("privacy", ...). */
    public static class Permission {
        public String groupName;
        public String permission;
        public String level;
    }

    /** A JS API name of the bundle, and whether it is a subject one subscribes to. */
    public static class JsApi {
        public final String apiName;
        public final boolean isSubject;

        public JsApi(String apiName, boolean isSubject) {
            this.apiName = apiName;
            this.isSubject = isSubject;
        }
    }

    protected String bundleId;

    /** Sets bundleId; called before anything else is read. */
    public abstract void init();

    public String getBundleID() {
        return bundleId;
    }

    public List<String> getUsedPermissions() {
        return new ArrayList<String>();
    }

    public List<Extension> getDefinedExtensions() {
        return new ArrayList<Extension>();
    }

    public List<EventHolder> getEventReceivers() {
        return new ArrayList<EventHolder>();
    }

    public List<Permission> getDeclaredPermission() {
        return new ArrayList<Permission>();
    }

    public List<JsApi> getDefinedJsApis() {
        return new ArrayList<JsApi>();
    }
}
