/*
 * The runtime plugin registered under the JS API namespace "retail.telephone". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "retail.telephone.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.retail;

import com.alibaba.lightapp.runtime.Plugin;

public class Telephone extends Plugin {
}
