/*
 * Whose face a face-box device registers or removes (FaceBoxInterface.registerUserFace /
 * removeUserFace): the organization, the device's user group, the user, the device and the source
 * of the request.
 */
package com.alibaba.dingtalk.facebox.idl.model;

public class RegisterUserModel {

    public String corpId;
    public String groupId;
    public String userId;
    public String deviceUid;
    public String source;
}
