/*
 * Stand-in for the Ariver extension manager (outside mini-app container SDK): the registry of extensions. It
 * creates each registered extension once, finds the extensions of a point, and finds the @ActionFilter method of
 * a bridge action.
 */
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExtensionManager {
    private static final String TAG = "AriverKernel:ExtensionManager";

    private final List<ExtensionMetaInfo> metaInfos = new ArrayList<>();
    private final List<Object> extensions = new ArrayList<>();

    public synchronized void register(ExtensionMetaInfo metaInfo) {
        metaInfos.add(metaInfo);
    }

    public synchronized void register(List<ExtensionMetaInfo> list) {
        if (list != null) {
            metaInfos.addAll(list);
        }
    }

    /** Registers a created extension; it is initialized here. */
    public synchronized void registerExtension(Object extension) {
        if (!extensions.contains(extension)) {
            extensions.add(extension);
            if (extension instanceof Extension) {
                ((Extension) extension).onInitialized();
            }
        }
    }

    public synchronized void unregisterExtension(Object extension) {
        if (extensions.remove(extension) && extension instanceof Extension) {
            ((Extension) extension).onFinalized();
        }
    }

    /** Creates the extensions registered by class name that are not created yet. */
    private void createPending() {
        List<ExtensionMetaInfo> pending = new ArrayList<>(metaInfos);
        metaInfos.clear();
        for (ExtensionMetaInfo info : pending) {
            try {
                Object extension = Class.forName(info.extensionClass).getDeclaredConstructor().newInstance();
                registerExtension(extension);
            } catch (Throwable t) {
                RVLogger.e(TAG, "cannot create extension " + info.extensionClass, t);
            }
        }
    }

    /** The registered extensions that implement the point, ordered by SimpleSortable priority. */
    public synchronized <T> List<T> getExtensions(Class<T> point) {
        createPending();
        List<T> found = new ArrayList<>();
        for (Object extension : extensions) {
            if (point.isInstance(extension)) {
                found.add(point.cast(extension));
            }
        }
        Collections.sort(found, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Integer.compare(priorityOf(a), priorityOf(b));
            }
        });
        return found;
    }

    private static int priorityOf(Object extension) {
        return extension instanceof SimpleSortable ? ((SimpleSortable) extension).priority() : 0;
    }

    public ActionMeta findActionMeta(InstanceType instanceType, Object node, String action) {
        for (BridgeExtension extension : getExtensions(BridgeExtension.class)) {
            for (Method method : extension.getClass().getMethods()) {
                ActionFilter filter = method.getAnnotation(ActionFilter.class);
                if (filter == null) {
                    continue;
                }
                String name = filter.value().isEmpty() ? method.getName() : filter.value();
                if (name.equals(action)) {
                    return new ActionMeta(name, method, extension);
                }
            }
        }
        return null;
    }

    public BridgeExtension getBridgeExtensionByActionMeta(Object node, ActionMeta actionMeta) {
        return actionMeta == null ? null : actionMeta.bridgeExtension;
    }
}
