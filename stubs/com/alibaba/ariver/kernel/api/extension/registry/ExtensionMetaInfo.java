/*
 * Stand-in for the Ariver ExtensionMetaInfo (outside mini-app container SDK): how an extension is registered:
 * its bundle, class name, the extension points it serves and the node type it belongs to.
 */
package com.alibaba.ariver.kernel.api.extension.registry;

import java.util.ArrayList;
import java.util.List;

public class ExtensionMetaInfo {
    public final String bundleName;
    public final String extensionClass;
    public final List<String> filter;
    public final Class<?> scope;

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> filter, Class<?> scope) {
        this.bundleName = bundleName;
        this.extensionClass = extensionClass;
        this.filter = filter != null ? filter : new ArrayList<String>();
        this.scope = scope;
    }

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> filter) {
        this(bundleName, extensionClass, filter, null);
    }
}
