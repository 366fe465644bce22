/*
 * The runtime plugin registered under the JS API namespace "runtime.authorizeCookie". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "runtime.authorizeCookie.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin;

import com.alibaba.lightapp.runtime.Plugin;

public class AuthorizeCookie extends Plugin {
}
