/*
 * Chain step that looks up the highest stored plugin for each input id. Each id found gets the
 * value 2 in the output, is added to CacheManager's mNoNeedQueryAppList and is removed from the
 * input. Unlike the app step, it has no cache precheck, so it always queries. Null or empty input
 * ends the chain with error code "6". Database work moves to a worker thread when called on the
 * main thread, and the chain resumes back on the main thread.
 */
package com.alibaba.lightapp.runtime.miniwidget.meta;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.lightapp.runtime.chain.BaseChain;
import com.alibaba.lightapp.runtime.chain.ChainException;
import com.alibaba.lightapp.runtime.chain.IChainCallback;
import com.alibaba.lightapp.runtime.chain.IChainContext;
import com.alibaba.lightapp.runtime.chain.IChainController;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;
import dingtalk.alipay.mobile.nebulax.resource.storage.utils.DBUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;

public class PluginModelChain extends BaseChain<Collection<String>, Map<String, Integer>> {
    private static final String TAG = "PluginModelChain";
    /**
     * Set in execute and read in postMoveToNext to choose the thread on which the chain continues.
     */
    private boolean isMainThread = false;

    @Override
    public ChainType getType() {
        return ChainType.PLUGIN;
    }

    @Override
    public void execute(final IChainController<Collection<String>, Map<String, Integer>> controller, final IChainContext<Collection<String>, Map<String, Integer>> context, IChainCallback<Collection<String>, Map<String, Integer>> iChainCallback) throws ChainException {
        if (context == null || context.getInput() == null || context.getInput().isEmpty()) {
            controller.moveToError(new ChainException("6", "context or input is null"));
        } else if (ExecutorUtils.isMainThread()) {
            this.isMainThread = true;
            ActivityUtils.obtainThread("type-chain").start(new Runnable() {
                @Override
                public void run() {
                    PluginModelChain.this.doExecute(controller, context);
                }
            });
        } else {
            this.isMainThread = false;
            doExecute(controller, context);
        }
    }

    private void doExecute(IChainController<Collection<String>, Map<String, Integer>> controller, IChainContext<Collection<String>, Map<String, Integer>> context) {
        Set<String> filtered = new HashSet<>();
        // If the database is closed, the input is left untouched and the chain still moves on.
        if (DBUtils.getDBHelper().isOpen()) {
            try {
                for (String appId : context.getInput()) {
                    PluginModel pluginModel = PluginStorage.getInstance().getHighestPlugins(appId);
                    // A stored plugin counts only if its app id equals the requested id.
                    if (pluginModel != null && TextUtils.equals(pluginModel.getAppId(), appId)) {
                        context.getOutput().put(appId, 2);
                        // Recording the id lets AppModelChain skip its query when all of its input
                        // ids are already in this list.
                        CacheManager.INSTANCE.mNoNeedQueryAppList.add(appId);
                        filtered.add(appId);
                    }
                }
            } catch (Throwable t) {
                // After a failure, ids already matched stay marked and removed, and the others
                // remain in the input.
                MiniLogger.traceWidget(TAG, "doExecute fail! ", t.getMessage());
            }
        }
        // Found ids are removed after the loop, so the iterated collection is not changed
        // mid-loop. Example: input {p, q} with only q found gives output {q: 2} and input {p}.
        context.getInput().removeAll(filtered);
        postMoveToNext(controller);
    }

    private void postMoveToNext(final IChainController<Collection<String>, Map<String, Integer>> controller) {
        if (this.isMainThread) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    controller.moveToNext();
                }
            });
        } else {
            controller.moveToNext();
        }
    }
}
