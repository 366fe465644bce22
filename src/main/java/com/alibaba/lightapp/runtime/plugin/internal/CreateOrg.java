/*
 * The runtime plugin registered under the JS API namespace "internal.createOrg". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "internal.createOrg.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.lightapp.runtime.Plugin;

public class CreateOrg extends Plugin {
}
