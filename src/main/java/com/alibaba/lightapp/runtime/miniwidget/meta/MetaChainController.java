/*
 * Builds the meta lookup chain. Its steps run in the order AppModelChain, PluginModelChain,
 * RemoteMetaChain, each taking the ids the previous one left unresolved, and MetaCacheInterceptor
 * is attached to report the result.
 */
package com.alibaba.lightapp.runtime.miniwidget.meta;

import com.alibaba.lightapp.runtime.chain.BaseChainController;
import com.alibaba.lightapp.runtime.chain.IChainCallback;
import com.alibaba.lightapp.runtime.chain.IChainInterceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Meta链
 */
public class MetaChainController extends BaseChainController<Collection<String>, Map<String, Integer>> {
    public MetaChainController(MetaChainContext context, IChainCallback<Collection<String>, Map<String, Integer>> callback) {
        super(context, callback);
        initStep();
    }

    private void initStep() {
        List<IChainInterceptor<Collection<String>, Map<String, Integer>>> interceptors = new ArrayList<>();
        interceptors.add(new MetaCacheInterceptor());
        setInterceptors(interceptors);

        // Capacity 3 exactly fits the three steps; adding a fourth with add would throw
        // IllegalStateException unless the capacity is raised.
        chains = new ArrayBlockingQueue<>(3);
        chains.add(new AppModelChain()); // 查询DB里的appModel
        chains.add(new PluginModelChain()); // 查询DB里的PluginModel
        chains.add(new RemoteMetaChain()); // 远端查询
    }
}
