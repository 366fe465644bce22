/*
 * Chain step that checks which input ids already have locally stored app info. Each id found gets
 * the value 1 in the output and is removed from the input, so the following step sees only the
 * rest. The whole step is skipped when CacheManager's mNoNeedQueryAppList already holds every
 * input id. Database reads run on a worker thread, and isMainThread makes the move to the next
 * step go back to the main thread when execute was called there. Null or empty input ends the
 * chain with error code "6".
 */
package com.alibaba.lightapp.runtime.miniwidget.meta;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.lightapp.runtime.chain.BaseChain;
import com.alibaba.lightapp.runtime.chain.ChainException;
import com.alibaba.lightapp.runtime.chain.IChainCallback;
import com.alibaba.lightapp.runtime.chain.IChainContext;
import com.alibaba.lightapp.runtime.chain.IChainController;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;
import dingtalk.alipay.mobile.nebulax.resource.storage.utils.DBUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;

public class AppModelChain extends BaseChain<Collection<String>, Map<String, Integer>> {
    private static final String TAG = "AppModelChain";
    /**
     * Set in execute before doExecute runs and read in postMoveToNext, so the next step resumes on
     * the same kind of thread that called execute.
     */
    private boolean isMainThread = false;

    @Override
    public ChainType getType() {
        return ChainType.APP;
    }

    @Override
    public void execute(final IChainController<Collection<String>, Map<String, Integer>> controller, final IChainContext<Collection<String>, Map<String, Integer>> context, IChainCallback<Collection<String>, Map<String, Integer>> iChainCallback) throws ChainException {
        if (context == null || context.getInput() == null || context.getInput().isEmpty()) {
            controller.moveToError(new ChainException("6", "context or input is null"));
        } else if (CacheManager.INSTANCE.mNoNeedQueryAppList.containsAll(context.getInput())) {
            controller.moveToNext();
        } else {
            if (ExecutorUtils.isMainThread()) {
                this.isMainThread = true;
                ActivityUtils.obtainThread("type-chain").start(new Runnable() {
                    @Override
                    public void run() {
                        AppModelChain.this.doExecute(context, controller);
                    }
                });
                // The worker thread's doExecute makes the only moveToNext call for this path.
                return;
            }
            this.isMainThread = false;
            doExecute(context, controller);
        }
    }

    private void doExecute(IChainContext<Collection<String>, Map<String, Integer>> context, IChainController<Collection<String>, Map<String, Integer>> controller) {
        Set<String> filtered = new HashSet<>();
        // If the database is closed, nothing is queried: the input stays whole and the chain still
        // advances.
        if (DBUtils.getDBHelper().isOpen()) {
            try {
                for (String appId : context.getInput()) {
                    AppModel appModel = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
                    // A stored model counts only if its app id equals the requested one.
                    if (appModel != null && TextUtils.equals(appModel.getAppId(), appId)) {
                        context.getOutput().put(appId, 1);
                        filtered.add(appId);
                    }
                }
            } catch (Throwable t) {
                // If a read fails partway, ids found before it keep their output entries and the
                // remaining ids stay in the input.
                MiniLogger.traceWidget(TAG, "doExecute fail! ", t.getMessage());
            }
        }
        // Ids are removed after the loop because removing them during iteration would alter the
        // collection being iterated. Example: input {a, b, c} with only a stored gives output {a:
        // 1} and input {b, c}.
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
