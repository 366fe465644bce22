/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): what a
 * login asks for (organisation, user, business type, calling scene).
 */
package com.ali.user.enterprise.base.data;

public class LoginParam {

    public String userId;
    public String corpId;
    public String biz_type;
    public String invoke_scene;
}
