/*
 * How a camera frame is turned before recognition (FaceBoxInterface.recognizeFace); the base module
 * interface reads nothing of it.
 */
package com.alibaba.dingtalk.facebox.model;

import java.io.Serializable;

public class TransformFrameArgument implements Serializable {
}
