/*
 * Listener registered for a sync topic with SyncRegistry.register; the nest engine notifies it of
 * the topic's sync stream.
 */
package com.dingtalk.nest.core_plugin;

public abstract class NestSyncStreamEventListener {
}
