/*
 * Holds a pull result: an hpmVersion and the list of HpmModel records, both set by decode.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class HpmPullModel implements Decodable {

    @FieldId(1)
    public Long hpmVersion;

    @FieldId(2)
    public List<HpmModel> hpmModelList;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                hpmVersion = (Long)value;
                break;

            case  2:
                // This cast is unchecked, so the elements are assumed to be already decoded
                // HpmModel objects.
                hpmModelList = (List<HpmModel>)value;
                break;
        }
    }
}
