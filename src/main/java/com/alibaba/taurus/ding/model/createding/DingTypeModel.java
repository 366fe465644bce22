/*
 * One way a ding can be delivered, as the type picker lists it: the type key ("app", "sms" or
 * "vms"), its display name and description, how prominent it is (importantGrade), whether it can
 * be chosen now and, if not, the tip shown, and whether the organisation may forbid it.
 */
package com.alibaba.taurus.ding.model.createding;

import java.io.Serializable;

public class DingTypeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String name;
    public String desc;
    public int importantGrade;
    public boolean enabled;
    public String disableTip;
    public boolean canForbidden;

    public DingTypeModel() {
    }

    public DingTypeModel(String type, String name, String desc, int importantGrade, boolean enabled,
                         String disableTip) {
        this(type, name, desc, importantGrade, enabled, disableTip, false);
    }

    public DingTypeModel(String type, String name, String desc, int importantGrade, boolean enabled,
                         String disableTip, boolean canForbidden) {
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.importantGrade = importantGrade;
        this.enabled = enabled;
        this.disableTip = disableTip;
        this.canForbidden = canForbidden;
    }
}
