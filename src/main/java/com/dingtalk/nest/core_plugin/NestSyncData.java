/*
 * One item of sync data that the nest engine's sync stream delivers to a SyncStreamHandler.
 */
package com.dingtalk.nest.core_plugin;

public class NestSyncData {
}
