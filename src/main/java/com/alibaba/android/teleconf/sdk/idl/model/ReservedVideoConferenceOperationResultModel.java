/*
 * Reply to a reserved conference operation: a code and cause plus one conference detail object in
 * field 3. decode casts that object to VideoConferenceDetailInfoModel and throws
 * ClassCastException if another type arrives.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ReservedVideoConferenceOperationResultModel implements Decodable {
    @FieldId(1)
    public Integer code;//错误码
    @FieldId(2)
    public String  cause;//原因
    @FieldId(3)
    public VideoConferenceDetailInfoModel vConfDetailInfosModel;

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
                vConfDetailInfosModel = (VideoConferenceDetailInfoModel) o;
                break;
        }
    }
}
