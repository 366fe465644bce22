/*
 * Takes one value handed on by an asynchronous step (for example the Tangle container that
 * GlobalMiniProgMgrImpl opens for the pull-down lists).
 */
package com.alibaba.doraemon.common;

public interface IConsumer<T> {
    void accept(T t);
}
