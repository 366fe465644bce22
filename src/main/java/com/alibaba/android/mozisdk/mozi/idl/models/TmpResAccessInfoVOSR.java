/*
 * Wraps a TmpResAccessInfoVO result together with a Boolean success flag and errorCode and
 * errorMsg strings, and decode sets each one by its tag.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class TmpResAccessInfoVOSR implements Decodable {

    /**
     * 获取临时访问url信息 的结果
     */
    @FieldId(1)
    public TmpResAccessInfoVO result;
    /**
     * 处理是否成功
     */
    @FieldId(2)
    public Boolean success;

    @FieldId(3)
    public String errorCode;

    @FieldId(4)
    public String errorMsg;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.result = (TmpResAccessInfoVO)value;
                break;
            case 2:
                // success is a boxed Boolean, so it stays null when tag 2 is never decoded, and
                // unboxing it without a null check throws NullPointerException.
                this.success = (Boolean)value;
                break;
            case 3:
                this.errorCode = (String) value;
                break;
            case 4:
                this.errorMsg = (String) value;
                break;
            default: break;
        }
    }
}
