/*
 * Carries the request for a conference's license details, holding a request id and a conference id
 * that decode sets by field id.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 获取证书详情
 */
public final class MoziListLicenseDetailModel implements Decodable {
    /**
     * requestID
     */
    @FieldId(1)
    public String requestId;
    /**
     * 会议Id
     */
    @FieldId(2)
    public String conferenceId;

    @Override
    public void decode(int i, Object o) {
        // Unknown ids leave both fields untouched; a repeated id overwrites.
        switch (i) {
            case 1:
                requestId = (String) o;
                break;
            case 2:
                conferenceId = (String) o;
                break;
        }
    }
}
