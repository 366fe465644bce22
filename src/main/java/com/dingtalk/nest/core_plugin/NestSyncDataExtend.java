/*
 * Extra information delivered with a batch of nest sync data (SyncStreamHandler.onSyncData).
 */
package com.dingtalk.nest.core_plugin;

public class NestSyncDataExtend {
}
