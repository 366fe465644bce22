/*
 * Registers and unregisters stream consumers per topic in two forms: a library stream listener or
 * a SyncStreamHandler. Each unregister takes the same topic, consumer and option arguments as its
 * matching register.
 */
package taurus;

import com.dingtalk.nest.core_plugin.NestSyncRegisterOption;
import com.dingtalk.nest.core_plugin.NestSyncStreamEventListener;

public interface SyncRegistry {
    void register(String topic, NestSyncStreamEventListener streamListener, NestSyncRegisterOption registerOption);

    void register(String topic, SyncStreamHandler streamHandler, NestSyncRegisterOption registerOption);

    void unregister(String topic, NestSyncStreamEventListener streamListener, NestSyncRegisterOption registerOption);

    void unregister(String topic, SyncStreamHandler streamHandler, NestSyncRegisterOption registerOption);
}
