/*
 * Answer of a user-face registration (FaceBoxInterface.registerUserFace).
 */
package com.alibaba.dingtalk.facebox.idl.model;

import java.io.Serializable;

public class RegisterResultModel implements Serializable {
}
