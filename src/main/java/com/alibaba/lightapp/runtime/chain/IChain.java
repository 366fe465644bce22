/*
 * One step of a chain. A step does its work on the context and then tells the controller to move
 * to the next step or to the error; an asynchronous step locks the controller while it waits.
 */
package com.alibaba.lightapp.runtime.chain;

public interface IChain<I, O> {

    /**
     * Where a step looks: the local app models, the local plugin models, or the server.
     */
    enum ChainType {
        APP,
        PLUGIN,
        REMOTE
    }

    ChainType getType();

    void execute(IChainController<I, O> controller, IChainContext<I, O> context, IChainCallback<I, O> callback)
            throws ChainException;
}
