/*
 * Options of a sync topic registration (SyncRegistry.register / unregister).
 */
package com.dingtalk.nest.core_plugin;

public class NestSyncRegisterOption {
}
