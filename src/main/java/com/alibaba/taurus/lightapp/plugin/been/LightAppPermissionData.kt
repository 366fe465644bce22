/*
 * Holds whether a user authorised a mini app, its app id and the user name.
 */
package com.alibaba.taurus.lightapp.plugin.been

class LightAppPermissionData {
    //授权状态，ture代表通过用户授权，false代表未授权
    public var authPass:Boolean = false;
    //	指定需要进行授权的小程序AppId
    public var appId:String = "";
    //显示用户的名称
    public var userName:String = "";
}
