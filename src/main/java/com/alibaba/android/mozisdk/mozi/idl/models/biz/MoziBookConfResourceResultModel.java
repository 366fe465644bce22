/*
 * Holds the reply to a booking request: a return code and cause, an amount, whether members may be
 * added, the license session id and a pop-up message. decode sets each field from the value whose
 * id matches its @FieldId.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 创建会议反馈
 */
public final class MoziBookConfResourceResultModel implements Decodable {
    /**
     * 返回码
     */
    @FieldId(1)
    public Integer code;
    /**
     * 错误原因
     */
    @FieldId(2)
    public String cause;
    /**
     * 数量
     */
    @FieldId(3)
    public Integer amount;
    /**
     * 是否允许添加成员
     */
    @FieldId(4)
    public Boolean allowAddMembers;
    /**
     * 证书id
     */
    @FieldId(5)
    public String licenseSessionId;
    /**
     * 弹窗提示信息
     */
    @FieldId(6)
    public String popUpsMsg;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (Integer) o;
                break;
            case 2:
                cause = (String) o;
                break;
            case 3:
                amount = (Integer) o;
                break;
            case 4:
                // All fields are boxed types, so a value never decoded stays null; unboxing
                // allowAddMembers, code or amount without a null check throws
                // NullPointerException.
                allowAddMembers = (Boolean) o;
                break;
            case 5:
                licenseSessionId = (String) o;
                break;
            case 6:
                popUpsMsg = (String) o;
                break;
        }
    }
}
