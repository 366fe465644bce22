/*
 * Result of a media copy: one item per copied media, plus a DLP status integer.
 */
package com.alibaba.wukong.mediacopy.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final class MediaCopyResponse implements IdlModel {
    @FieldId(1)
    public List<MediaCopyResponseItem> models;

    @FieldId(2)
    public Integer dlpStatus;

    /**
     * Assigns field 1 or 2 by unchecked cast; other ids are ignored and leave fields null.
     */
    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.models = (List)o;
                break;
            case 2:
                this.dlpStatus = (Integer)o;
                break;
            default:
        }
    }
}
