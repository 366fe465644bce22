/*
 * Watches a chain run: before and after each step, and on an error. Returning true takes over:
 * before skips the step, after ends the chain (the interceptor answered the callback itself), and
 * onError keeps the error from reaching the callback.
 */
package com.alibaba.lightapp.runtime.chain;

public interface IChainInterceptor<I, O> {
    void init(IChainContext<I, O> context, IChainCallback<I, O> callback);

    boolean before(IChain<I, O> chain, IChainController<I, O> controller);

    boolean after(IChain<I, O> chain, IChainController<I, O> controller);

    boolean onError(ChainException e, IChainController<I, O> controller);
}
