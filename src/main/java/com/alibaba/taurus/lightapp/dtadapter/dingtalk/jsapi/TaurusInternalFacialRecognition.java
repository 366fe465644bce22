/*
 * The host's plug-in for the JS API namespace "internal.facialRecognition", registered by LightappDocProvider in place of
 * the built-in FaceRecognitionSelector; it extends FaceRecognitionSelector, so every built-in action of the namespace stays.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.internal.facerecognition2.FaceRecognitionSelector;

public class TaurusInternalFacialRecognition extends FaceRecognitionSelector {
}
