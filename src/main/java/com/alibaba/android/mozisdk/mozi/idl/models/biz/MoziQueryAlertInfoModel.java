/*
 * Carries the request for a function's alert dialog, identified by request id, conference id and
 * function id, each set through decode.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.biz;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 获取功能提示弹窗相关信息
 */
public final class MoziQueryAlertInfoModel implements Decodable {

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
    /**
     * 功能ID
     */
    @FieldId(3)
    public String functionId;

    @Override
    public void decode(int i, Object o) {
        // An id with no case is ignored; a value of the wrong type throws ClassCastException
        // before the field changes.
        switch (i) {
            case 1:
                requestId = (String) o;
                break;
            case 2:
                conferenceId = (String) o;
                break;
            case 3:
                functionId = (String) o;
                break;
        }
    }
}
