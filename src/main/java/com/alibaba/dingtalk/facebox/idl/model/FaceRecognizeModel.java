/*
 * Request of a face recognition (FaceBoxInterface.recognizeFace); the base module interface reads
 * nothing of it.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import java.io.Serializable;

public class FaceRecognizeModel implements Serializable {
}
