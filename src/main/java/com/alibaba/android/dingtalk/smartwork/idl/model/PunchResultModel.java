/*
 * The punch record a component punch produced, inside PunchComponentResult: the request it answers,
 * the record's id and the server's extension data. Pbp hands the three to the page as
 * pbp_punch_result's punchResultDataModel.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

public class PunchResultModel {
    public String requestId;
    public Long punchRecordId;
    public String extension;
}
