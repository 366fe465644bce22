/*
 * Whose recorded face to fetch (FaceBoxInterface.getUserFace): the user, the organisation and the
 * app asking for it.
 */
package com.alibaba.dingtalk.facebox.idl.model;

import java.io.Serializable;

public class UserFaceModel implements Serializable {

    public String userId;
    public String corpId;
    public String appId;
}
