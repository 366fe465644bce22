/*
 * Request naming the callee whose short dialing code is wanted; decode fills callee from field 1
 * and skips other numbers.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * Pstn查询短拨码
 */
public final class QueryShortDialingCodeModel implements Decodable {
    @FieldId(1)
    public Long callee;//当前短拨码的对应的被叫号码

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                callee = (Long) o;
                break;
        }
    }
}
