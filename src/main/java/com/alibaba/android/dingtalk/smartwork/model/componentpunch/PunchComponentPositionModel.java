/*
 * The places of one kind (one key of the page's position map) that a punch component matches the
 * user's position against.
 */
package com.alibaba.android.dingtalk.smartwork.model.componentpunch;

import java.io.Serializable;
import java.util.List;

public class PunchComponentPositionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<PunchComponentPositionItem> positions;
}
