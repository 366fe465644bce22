/*
 * One micro app (work app) of an organisation: its app and agent ids, the corp it belongs to,
 * name, icon and home page, its mini-app ids, its group in the workbench and order there, and its
 * migration status.
 */
package com.alibaba.dingtalk.oabase.models;

import java.io.Serializable;

public class MicroAPPObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long appId;
    public long agent;
    public String corpId;
    public String name;
    public String icon;
    public String homepage;
    public String miniAppId;
    public String miniAppIdV2;
    public String groupKey;
    public String groupName;
    public int order;
    public int migrationStatus;
}
