/*
 * One copied media entry, holding two resulting IDs and the ID it was copied from.
 */
package com.alibaba.wukong.mediacopy.models;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MediaCopyResponseItem implements IdlModel {
    @FieldId(1)
    public String mediaIdV1;

    @FieldId(2)
    public String mediaIdV2;

    @FieldId(3)
    public String originalMediaId;

    /**
     * Fills the field for wire id 1, 2 or 3 by unchecked cast, silently skipping unknown ids.
     */
    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.mediaIdV1 = (String)o;
                break;
            case 2:
                this.mediaIdV2 = (String)o;
                break;
            case 3:
                this.originalMediaId = (String)o;
                break;
            default:
        }
    }
}
