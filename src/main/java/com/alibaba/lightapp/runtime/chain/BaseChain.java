/*
 * Base of the chain steps; each step says what it is and how it executes.
 */
package com.alibaba.lightapp.runtime.chain;

public abstract class BaseChain<I, O> implements IChain<I, O> {

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getType() + "}";
    }
}
