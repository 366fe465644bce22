/*
 * A data object of the app (Bot Model Object) that its views and services pass around: it carries
 * botTemplateModelObject, icon, name, botUid.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class BotModelObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public BotTemplateModelObject botTemplateModelObject;
    public String icon;
    public String name;
    public Long botUid;
}
