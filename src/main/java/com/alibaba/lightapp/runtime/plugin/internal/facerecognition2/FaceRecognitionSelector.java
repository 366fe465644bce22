/*
 * The runtime plugin registered under the JS API namespace "internal.facialRecognition". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "internal.facialRecognition.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import com.alibaba.lightapp.runtime.Plugin;

public class FaceRecognitionSelector extends Plugin {
}
