/*
 * The host's plug-in for the JS API namespace "device.notification", registered by LightappDocProvider in place of
 * the built-in Notification; it extends Notification, so every built-in action of the namespace stays.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.device.Notification;

public class TaurusDeviceNotification extends Notification {
}
