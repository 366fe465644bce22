/*
 * The data a chain works on: the input its steps consume, the output they fill, and how long an
 * asynchronous step may keep the chain waiting.
 */
package com.alibaba.lightapp.runtime.chain;

public interface IChainContext<I, O> {
    void setInput(I input);

    void setOutput(O output);

    I getInput();

    O getOutput();

    long getTimeout();

    void setTimeout(long timeout);
}
