/*
 * Lifecycle hooks that start and stop, and attach or detach a plugin under its long handle.
 */
package taurus;

import com.dingtalk.nest.core.NestManager;

public interface NestLifecycle {
    void start();

    void attach(long pluginHandle, NestManager plugin);

    void stop();

    void detach(long pluginHandle, NestManager plugin);
}
