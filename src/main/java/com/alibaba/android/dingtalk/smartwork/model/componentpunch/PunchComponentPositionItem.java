/*
 * One place a punch (attendance check-in) component accepts: its id and display name.
 */
package com.alibaba.android.dingtalk.smartwork.model.componentpunch;

import java.io.Serializable;

public class PunchComponentPositionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String positionId;
    public String positionName;
}
