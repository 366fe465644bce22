/*
 * Request body for a media copy: the media IDs, string extensions and a business type.
 */
package com.alibaba.wukong.mediacopy.models;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.IdlModel;

public final class MediaCopyRequest implements IdlModel {
    @FieldId(1)
    public List<String> mediaIds;

    @FieldId(2)
    public Map<String, String> extensions;

    @FieldId(3)
    public String bizType;

    /**
     * Sets the field matching wire field id 1 to 3 through an unchecked cast, and ignores any
     * other id.
     */
    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.mediaIds = (List)o;
                break;
            case 2:
                this.extensions = (Map)o;
                break;
            case 3:
                this.bizType = (String)o;
                break;
            default:
        }
    }
}
