/*
 * Runs the IM SDK's background work, at normal or a given priority.
 */
package com.alibaba.wukong;

import com.alibaba.doraemon.Priority;

public interface WKExecutor {
    void execute(Runnable command);

    void execute(Runnable command, Priority priority);
}
