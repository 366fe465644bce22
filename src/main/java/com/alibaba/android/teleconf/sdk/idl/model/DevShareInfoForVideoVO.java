/*
 * Holds one string code under field id 1, filled in by decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class DevShareInfoForVideoVO implements Decodable
{

    @FieldId(1)
    public String code;


    @Override
    public void decode(int fieldId, Object value)
    {
        switch (fieldId)
        {
            // Other ids are ignored, and a non-String value throws ClassCastException.
            case 1:
                code = (String) value;
                break;
        }
    }
}
