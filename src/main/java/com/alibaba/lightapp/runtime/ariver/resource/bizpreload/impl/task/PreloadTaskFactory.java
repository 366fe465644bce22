/*
 * The business-preload tasks of one mini app, by type (such as "lwp" or "getBatchStorage"): whether
 * the app preloads data of a type, so that a page may wait for it in the preload store.
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PreloadTaskFactory {

    private final Set<String> mTypes = new HashSet<>();

    public PreloadTaskFactory(Collection<String> types) {
        if (types != null) {
            mTypes.addAll(types);
        }
    }

    public boolean hasTask(String type) {
        return type != null && mTypes.contains(type);
    }
}
