/*
 * How a chain ends: onFinish after the last step (or when an interceptor ends it early), onFail
 * with the output gathered so far when a step failed.
 */
package com.alibaba.lightapp.runtime.chain;

public interface IChainCallback<I, O> {
    void onFinish(I input, O output);

    void onFail(O output, ChainException e);
}
