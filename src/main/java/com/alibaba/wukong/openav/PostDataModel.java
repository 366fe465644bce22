/*
 * IDL payload pairing a type string with a data string, sent by VlogService.postData.
 */
package com.alibaba.wukong.openav;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class PostDataModel implements IdlModel {
    @FieldId(1)
    public String type;

    @FieldId(2)
    public String data;

    /**
     * Id 1 sets type, id 2 sets data; any other id is ignored.
     */
    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.type = (String)o;
                break;
            case 2:
                this.data = (String)o;
                break;
            default:
        }
    }
}
