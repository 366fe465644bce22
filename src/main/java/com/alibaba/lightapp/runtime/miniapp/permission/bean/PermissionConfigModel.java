/*
 * One copy of the mini-app permission configuration: where it came from (local id 0 = the asset
 * copy, 1 = the downloaded copy in the database), its publish time, the decoded permission JSON
 * and the MD5 that the JSON must match.
 */
package com.alibaba.lightapp.runtime.miniapp.permission.bean;

public class PermissionConfigModel {

    public int localId;
    public long publishTs;
    public String permissionInfo;
    public String configMD5;
}
