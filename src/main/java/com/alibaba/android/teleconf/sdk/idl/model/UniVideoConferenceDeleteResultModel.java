/*
 * Code and cause reply for a delete request. It has the same shape as ResultModel but is a
 * separate type; decode fills fields 1 and 2.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 取消会议模型结果
 */
public final class UniVideoConferenceDeleteResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String  cause;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (Integer) o;
                break;
            case 2:
                cause = (String) o;
                break;
        }
    }
}
