/*
 * The server's answer to a POI search: the total number of matches and the places of this page.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class PoiSearchResponseModel implements Decodable {
    @FieldId(1)
    public Integer count;
    @FieldId(2)
    public List<DingTalkPoiModel> pois;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                count = (Integer) value;
                break;
            case 2:
                pois = (List<DingTalkPoiModel>) value;
                break;
            default:
                break;
        }
    }
}
