/*
 * Runs the IM SDK's background work, at normal or a given priority; an Executor, so the sync
 * tasks hand it out as theirs.
 */
package com.alibaba.wukong;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Executor;

public interface WKExecutor extends Executor {
    @Override
    void execute(Runnable command);

    void execute(Runnable command, Priority priority);
}
