/*
 * Stand-in for the red-packets payment module's model (a payment SDK, not rebuilt here): the body of a red-packet message: its greeting, kind and package name.
 */
package com.almeto.android.dingtalk.redpackets.base.models;

import java.io.Serializable;

public class RedPacketsMessageBodyDo implements Serializable {
    public String congrats;
    public int type;
    public String packageName;
}
