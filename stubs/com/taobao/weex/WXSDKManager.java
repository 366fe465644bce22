/*
 * Stand-in for the maker's Weex runtime (a JS engine and renderer, not rebuilt here): holds the
 * adapters the app gives at initialization and the live instances.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IDrawableLoader;
import com.taobao.weex.adapter.IWXFoldDeviceAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {

    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final WXRenderManager renderManager = new WXRenderManager();
    private IWXHttpAdapter httpAdapter;
    private IWXImgLoaderAdapter imgLoaderAdapter;
    private IDrawableLoader drawableLoader;
    private IWXFoldDeviceAdapter foldDeviceAdapter;
    private Object utAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void setInitConfig(InitConfig config) {
        httpAdapter = config.getHttpAdapter();
        imgLoaderAdapter = config.getImgAdapter();
        drawableLoader = config.getDrawableLoader();
        utAdapter = config.getUtAdapter();
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    public IDrawableLoader getDrawableLoader() {
        return drawableLoader;
    }

    public Object getIWXUserTrackAdapter() {
        return utAdapter;
    }

    public IWXFoldDeviceAdapter getWXFoldDeviceAdapter() {
        return foldDeviceAdapter;
    }

    public void setWXFoldDeviceAdapter(IWXFoldDeviceAdapter adapter) {
        foldDeviceAdapter = adapter;
    }

    /** The live instances by id. */
    public static class WXRenderManager {
        private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();

        /** An instance without an id yet (a subclass that sets it later) is registered then. */
        public void registerInstance(WXSDKInstance instance) {
            String instanceId = instance.getInstanceId();
            if (instanceId != null) {
                instances.put(instanceId, instance);
            }
        }

        public void removeInstance(String instanceId) {
            instances.remove(instanceId);
        }

        public WXSDKInstance getWXSDKInstance(String instanceId) {
            return instanceId == null ? null : instances.get(instanceId);
        }
    }
}
