/*
 * The runtime plugin registered under the JS API namespace "media.oralEvaluation". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "media.oralEvaluation.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.media;

import com.alibaba.lightapp.runtime.Plugin;

public class OralEvaluation extends Plugin {
}
