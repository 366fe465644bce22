/*
 * Runs the steps of a chain one after another. A step calls moveToNext when done or moveToError
 * when it failed; a step that waits for something asynchronous locks the controller and may post
 * a timeout, after which the chain fails unless the step unlocked it first.
 */
package com.alibaba.lightapp.runtime.chain;

public interface IChainController<I, O> {
    void start();

    void moveToNext();

    void moveToError(ChainException e);

    void lock(IChain<I, O> chain);

    void unlock(IChain<I, O> chain);

    void postTimeOut(long timeout);
}
