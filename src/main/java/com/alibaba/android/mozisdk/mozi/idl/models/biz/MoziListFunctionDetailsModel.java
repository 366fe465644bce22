/*
 * Carries the request for a conference's function details: a request id and the conference id, set
 * through decode.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 获取功能详情
 */
public final class MoziListFunctionDetailsModel implements Decodable {
    /**
     * 唯一ID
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
        // A later value for the same id replaces the earlier one.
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
