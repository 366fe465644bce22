/*
 * Holds a check-in confirmation push: icon, title, content and source strings, plan and record
 * ids, a corp id, an always-show flag and a list of OACheckInPushActionModel actions. decode
 * assigns each value by its field number and ignores any other number in the default branch.
 * Fields that never arrive stay null.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class OACheckInConfirmPushModel implements Decodable {
    /**
     * 消息图标
     */
    @FieldId(1)
    public String icon;

    /**
     * 消息标题
     */
    @FieldId(2)
    public String title;

    /**
     * 消息内容
     */
    @FieldId(3)
    public String content;

    /**
     * 消息来源
     */
    @FieldId(4)
    public String source;

    /**
     * 计划id
     */
    @FieldId(5)
    public Long planId;

    /**
     * 打卡记录id
     */
    @FieldId(6)
    public Long recordId;

    /**
     * 企业id
     */
    @FieldId(7)
    public String corpId;

    /**
     * 是否常驻
     */
    @FieldId(8)
    public Boolean alwaysShow;

    /**
     * 操作action列表
     */
    @FieldId(9)
    public List<OACheckInPushActionModel> actions;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                icon = (String)value;
                break;

            case 2:
                title = (String)value;
                break;

            case 3:
                content = (String)value;
                break;

            case 4:
                source = (String)value;
                break;

            case 5:
                planId = (Long)value;
                break;

            case 6:
                recordId = (Long)value;
                break;

            case 7:
                corpId = (String)value;
                break;

            case 8:
                // alwaysShow is a boxed Boolean, so a missing field 8 leaves it null;
                // Boolean.TRUE.equals tests it without the NullPointerException that unboxing
                // would throw.
                alwaysShow = (Boolean)value;
                break;

            case 9:
                // This cast is unchecked, so the list is stored as received and its elements are
                // assumed to be decoded OACheckInPushActionModel objects.
                actions = (List<OACheckInPushActionModel>)value;
                break;

            default:
                break;
        }
    }
}
