/*
 * A data object of the app (Bot Template Model Object) that its views and services pass around: it
 * carries botOrgObject, desc, icon, name, previewMediaId, sourceURL, templateId, canAddInMobile.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class BotTemplateModelObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public BotOrgObject botOrgObject;
    public String desc;
    public String icon;
    public String name;
    public String previewMediaId;
    public String sourceURL;
    public String templateId;
    /** Whether a robot can be added from this template on a phone. */
    public Boolean canAddInMobile;

    public boolean canAddInMobile() {
        return canAddInMobile != null && canAddInMobile;
    }
}
