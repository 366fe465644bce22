/*
 * Holds the reply to a release request as a return code and an error cause, set by decode from ids
 * 1 and 2.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 离会释放结果反馈
 */
public final class MoziReleaseConfResourceResultModel implements Decodable {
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

    @Override
    public void decode(int i, Object o) {
        // Other ids are ignored and leave both fields as they were.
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
