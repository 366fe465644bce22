/*
 * Where a cloud-space request comes from (sent with fetch and download requests): the scene, the
 * source's id and the operation.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

public class CSpaceSourceParam {
    public String scene;
    public String sid;
    public String operate;
}
