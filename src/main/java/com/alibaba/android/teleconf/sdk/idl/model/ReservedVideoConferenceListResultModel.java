/*
 * Reply listing reserved video conferences alongside a code and cause. decode assigns field 3
 * through an unchecked cast, so the list elements are not checked here; a wrong element type fails
 * only later, when an element is read.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 预约会议结果类型
 */
public final class ReservedVideoConferenceListResultModel implements Decodable {
    @FieldId(1)
    public Integer code;//错误码
    @FieldId(2)
    public String  cause;//原因
    @FieldId(3)
    public List<VideoConferenceDetailInfoModel> vConfs;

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
                vConfs = (List<VideoConferenceDetailInfoModel>) o;
                break;
        }
    }
}
