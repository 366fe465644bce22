/*
 * Reply to a short dialing code query: a code and cause pair plus the code itself. decode sets
 * each from field numbers 1 to 3, and any field not delivered stays null.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * Pstn查询短拨码返回结果
 */
public final class QueryShortDialingCodeResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public String shortDialingCode;//当前对应的短拨码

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
                shortDialingCode = (String) o;
                break;
        }
    }
}
