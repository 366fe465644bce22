/*
 * A data object of the app (Label Object) that its views and services pass around: it carries
 * color, name.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class LabelObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String color;
    public String name;
}
