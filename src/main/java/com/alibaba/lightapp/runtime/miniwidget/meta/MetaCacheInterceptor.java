/*
 * Ends the meta lookup once nothing is left to resolve. After each step it reports the output
 * through the chain callback when the input is empty, and reports failure with code 6 when the
 * context or its input is missing.
 */
package com.alibaba.lightapp.runtime.miniwidget.meta;

import com.alibaba.lightapp.runtime.chain.ChainException;
import com.alibaba.lightapp.runtime.chain.IChain;
import com.alibaba.lightapp.runtime.chain.IChainCallback;
import com.alibaba.lightapp.runtime.chain.IChainContext;
import com.alibaba.lightapp.runtime.chain.IChainController;
import com.alibaba.lightapp.runtime.chain.IChainInterceptor;

import java.util.Collection;
import java.util.Map;

public class MetaCacheInterceptor implements IChainInterceptor<Collection<String>, Map<String, Integer>> {
    private static final String TAG = "CacheInterceptor";
    private IChainCallback<Collection<String>, Map<String, Integer>> callback;
    /**
     * Stays null when init receives a context that is not a MetaChainContext, and after then
     * reports that as a failure.
     */
    private MetaChainContext context;

    @Override
    public void init(IChainContext<Collection<String>, Map<String, Integer>> context, IChainCallback<Collection<String>, Map<String, Integer>> callback) {
        if (context instanceof MetaChainContext) {
            this.context = (MetaChainContext) context;
        }
        this.callback = callback;
    }

    @Override
    public boolean before(IChain<Collection<String>, Map<String, Integer>> iChain, IChainController<Collection<String>, Map<String, Integer>> iChainController) {
        // Takes no action before a step.
        return false;
    }

    @Override
    public boolean after(IChain<Collection<String>, Map<String, Integer>> iChain, IChainController<Collection<String>, Map<String, Integer>> iChainController) {
        if (context == null || context.getInput() == null) {
            if (callback != null) {
                callback.onFail(null, new ChainException("6", "context is null or input is null"));
            }
            return true;
        }

        // An empty input means earlier steps resolved every id. true is returned only after a
        // callback has been invoked; with no callback, the empty case falls through to false.
        if (callback != null && context.getInput().isEmpty()) {
            callback.onFinish(context.getInput(), context.getOutput());
            return true;
        }

        return false;
    }

    @Override
    public boolean onError(ChainException e, IChainController<Collection<String>, Map<String, Integer>> iChainController) {
        return false;
    }
}
