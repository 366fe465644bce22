/*
 * Stand-in for MessagePopItem of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.antui.iconfont.model;

import java.util.Map;

public class MessagePopItem {
    public String title;
    public Map<String, Object> externParam;
}
