/*
 * Carries the input for releasing conference resources on leaving: a request id and the license
 * session id, set through decode by field id.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 离会释放传入的参数
 */
public final class MoziReleaseConfResourceModel implements Decodable {
    /**
     * 唯一标识
     */
    @FieldId(1)
    public String requestId;
    /**
     * 证书id
     */
    @FieldId(2)
    public String licenseSessionId;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                requestId = (String) o;
                break;
            case 2:
                // Same field name as licenseSessionId in MoziBookConfResourceModel and its result
                // model.
                licenseSessionId = (String) o;
                break;
        }
    }
}
