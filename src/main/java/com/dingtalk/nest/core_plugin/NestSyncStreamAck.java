/*
 * Acknowledgement handle delivered with a batch of nest sync data (SyncStreamHandler.onSyncData);
 * the engine keeps its state natively.
 */
package com.dingtalk.nest.core_plugin;

public abstract class NestSyncStreamAck {
}
