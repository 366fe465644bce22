/*
 * Process-wide cache of the widget meta lookup (MetaChainController's chains): the mini app ids whose
 * app or plug-in model is already stored locally, so AppModelChain need not look them up again, and the
 * known kind of each id (1 app, 2 plug-in, as the chains report it), which lets RemoteMetaChain skip its
 * RPC when every id is known.
 */
package com.alibaba.lightapp.runtime.miniwidget.meta;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public enum CacheManager {
    INSTANCE;

    public final Set<String> mNoNeedQueryAppList = ConcurrentHashMap.newKeySet();

    public final Map<String, Integer> mMiniTypeMap = new ConcurrentHashMap<>();
}
