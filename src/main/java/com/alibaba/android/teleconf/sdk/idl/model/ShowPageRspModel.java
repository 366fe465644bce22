/*
 * Response holding a nested ResultModel, an enable flag, a version, a ShowPageTypeEnum and a uri.
 * decode expects field 4 to arrive already converted to the enum. A raw Integer there throws
 * ClassCastException, so the number must be mapped first, for example with ShowPageTypeEnum.get.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ShowPageRspModel implements Decodable {
    @FieldId(1)
    public ResultModel result;
    @FieldId(2)
    public Boolean enable;
    @FieldId(3)
    public Integer version;
    @FieldId(4)
    public ShowPageTypeEnum type;
    @FieldId(5)
    public String uri;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                result = (ResultModel) o;
                break;
            case 2:
                enable = (Boolean) o;
                break;
            case 3:
                version = (Integer) o;
                break;
            case 4:
                type = (ShowPageTypeEnum) o;
                break;
            case 5:
                uri = (String) o;
                break;
        }
    }
}
