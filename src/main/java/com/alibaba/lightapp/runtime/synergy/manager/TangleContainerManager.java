/*
 * Loads Tangle containers through the TangleManager loader and keeps them in memory. Every
 * successful load adds the container to mContainerHashSet; loads whose extension has scene equal
 * to the IM scene name are also stored in mContainerMap under a key pairing tangleId with a copy
 * of the extension map. getContainInstance checks that map first for IM requests and answers
 * from it with fromCache true; otherwise it loads anew. The remove and destroy methods drop
 * entries from the set and the map.
 */
package com.alibaba.lightapp.runtime.synergy.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.tangle.TangleConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import taurus.TangleContainer;
import taurus.TangleLoader;
import taurus.TangleManager;

/**
 * @desc: 通过mContainerMap缓存
 */
public class TangleContainerManager {
    public static String TAG = "TangleContainerManager";

    private static int LRU_SIZE = 10;
    private HashSet<TangleContainer> mContainerHashSet = new HashSet<>();
    /**
     * IM-scene cache keyed by getContainerMapKey, holding one container per tangleId and extension
     * content.
     */
    private final ConcurrentHashMap<Pair<String, Map<String, String>>, TangleContainer> mContainerMap = new ConcurrentHashMap<>();
    private TangleLruCache<String, TangleContainer> mLruCache;

    private static class SingletonHolder {
        private static TangleContainerManager instance = new TangleContainerManager();
    }

    private TangleContainerManager(){

    }

    public static TangleContainerManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Reports code -6 at once when no loader is registered. The map key is computed before loading
     * so the callback can store under it.
     */
    private void newContainInstance(final String tangleId, final Map<String, String> params, final TangleLoader.LoadCallback loadCallback){
        if (TangleManager.getInstance().getLoader() == null){
            loadCallback.onException("-6", "Container loader is null");
            return;
        }

        final Pair<String, Map<String, String>> mapKey = getContainerMapKey(tangleId, params);

        TangleManager.getInstance().getLoader().load(tangleId, DJContainerPolicy.GENERAL, new TangleLoader.LoadCallback() {
            @Override
            public void onSuccess(final TangleContainer container, final boolean fromCache) {
                // A null container from the loader becomes error -1 instead of a success with
                // null.
                if (container == null) {
                    MiniLogger.traceTangle(TAG, "net container is null");
                    loadCallback.onException("-1", "net container is null");
                    return;
                }
                //内存中缓存container缓存所有的container对象
                if (mContainerHashSet != null) {
                    mContainerHashSet.add(container);
                }
                //单独对IM wo消息中缓存container对象
                if (mContainerMap != null && mapKey != null && TextUtils.equals(TangleConstants.TangleScene.IM.name(), params.get("scene"))){
                    mContainerMap.put(mapKey, container);
                }
                loadCallback.onSuccess(container, fromCache);

            }

            @Override
            public void onException(String errCode, String errMsg) {
                MiniLogger.traceTangle(TAG, "get TangleContainer error", "id:", tangleId, "errCode", errCode, "errMsg", errMsg);
                loadCallback.onException(errCode, errMsg);
            }
        });        
    }

    /**
     * @param tangleId
     * @param extension
     * @param loadCallback
     * @desc: get tangle container as IM sence will cache when the scene is IM
     */
    public void getContainInstance(final String tangleId, final Map<String, String> extension, final TangleLoader.LoadCallback loadCallback){

        //能取到的条件：前提tangleId、extension都部位空，场景为IM和hashmap中存在该container的情况
        //注 key由tangleId和extension的全部内容组成，防止相同id不同extension导致体验异常问题
        if (tangleId != null && extension != null && TangleConstants.TangleScene.IM.name().equals(extension.get("scene"))){
            // Two calls share a cached container only when the id matches and the extension maps
            // are equal, since the key holds every entry; a cache hit skips the loader
            // entirely.
            Pair<String, Map<String, String>> containerMapKey = getContainerMapKey(tangleId, extension);
            if (containerMapKey != null && mContainerMap.containsKey(containerMapKey)){
                MiniLogger.traceTangle(TAG, "IM get same Container containerUri=", tangleId, "extension=", extension);
                loadCallback.onSuccess(mContainerMap.get(containerMapKey), true);
                return;
            }
        }

        // Non-IM scenes, null arguments and IM cache misses all go through a fresh load.
        newContainInstance(tangleId, extension, loadCallback);
    }


    /**
     * 销毁所有的TangleContain
     */
    public void destroyAll(){
        // Clears the set and then the IM map; containers are only dropped from these collections,
        // and nothing is called on them.
        if (mContainerHashSet != null) {
            mContainerHashSet.clear();
        }
        if (mContainerMap != null){
            Set<Pair<String, Map<String, String>>> set = mContainerMap.keySet();
            for (Pair<String, Map<String, String>> key : set) {
                if (mContainerMap.containsKey(key) && mContainerMap.get(key) != null) {
                    mContainerMap.remove(key);
                }
            }
            mContainerMap.clear();
        }
    }

    /**
     * 销毁一个Container从hashSet中
     * @param container
     */
    public void removeContainer(TangleContainer container){
        // Matching follows TangleContainer's equals and hashCode.
        if (mContainerHashSet != null && mContainerHashSet.contains(container)) {
            mContainerHashSet.remove(container);
        }
    }

    /**
     * @desc: remove container from hashmap
     * @param tangleId
     * @param extension
     */
    public void removeContainerInMap(String tangleId, Map<String, String> extension){
        Pair<String, Map<String, String>> containerMapKey = getContainerMapKey(tangleId, extension);
        if (mContainerMap != null && mContainerMap.containsKey(containerMapKey)){
            mContainerMap.remove(containerMapKey);
        }
    }

    private Pair<String, Map<String, String>> getContainerMapKey(String tangleId, Map<String, String> extension){
        if (tangleId != null && extension != null){
            // Two keys are equal when the ids are equal and the extension maps hold the same
            // entries; the map is copied, so later changes to the caller's map leave the key as
            // it was. A null tangleId or extension yields null.
            return Pair.create(tangleId, (Map<String, String>) new HashMap<>(extension));
        }
        return null;
    }


}
