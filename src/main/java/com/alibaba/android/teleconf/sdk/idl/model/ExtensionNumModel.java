/*
 * Holds an extension number answer: a nested ResultModel, a user id and the extension number
 * string, each filled by decode under ids 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ExtensionNumModel implements Decodable
{
    @FieldId(1)
    public ResultModel result;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String extNum;


    @Override
    public void decode(int fieldId, Object value)
    {
        // Case numbers match the @FieldId values, and an unknown id leaves every field unchanged.
        switch(fieldId){
            case 1:
                result = (ResultModel) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            case 3:
                extNum = (String)value;
                break;
            default:
                break;
        }
    }
}
