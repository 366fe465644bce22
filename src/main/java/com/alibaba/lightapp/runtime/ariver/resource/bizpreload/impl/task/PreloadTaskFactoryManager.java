/*
 * The business-preload task factories of the mini apps, by app id: a factory is registered for an app
 * that preloads data, and PreloadBizDataExtension asks it whether data of a type is on its way.
 */
package com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadTaskFactoryManager {

    private static final PreloadTaskFactoryManager INSTANCE = new PreloadTaskFactoryManager();

    private final Map<String, PreloadTaskFactory> mFactories = new ConcurrentHashMap<>();

    private PreloadTaskFactoryManager() {
    }

    public static PreloadTaskFactoryManager getInstance() {
        return INSTANCE;
    }

    public void registerFactory(String appId, PreloadTaskFactory factory) {
        mFactories.put(appId, factory);
    }

    /** The factory of appId, or null when the app preloads nothing. */
    public PreloadTaskFactory getFactory(String appId) {
        return appId == null ? null : mFactories.get(appId);
    }
}
