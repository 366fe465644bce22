/*
 * The runtime plugin registered under the JS API namespace "service.request". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "service.request.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.service;

import com.alibaba.lightapp.runtime.Plugin;

public class Request extends Plugin {
}
