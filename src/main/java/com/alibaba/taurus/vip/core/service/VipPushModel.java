/*
 * The payload of a pushed VIP update: whose tags changed (tenant and employee code) and the
 * employee's monitor tags now.
 */
package com.alibaba.taurus.vip.core.service;

import com.alibaba.taurus.vip.model.VipInfo;

import java.io.Serializable;
import java.util.List;

public class VipPushModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tenant_id;
    public String employee_code;
    public List<VipInfo> monitor_tags;
}
