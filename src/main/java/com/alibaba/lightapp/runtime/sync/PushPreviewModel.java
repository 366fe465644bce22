/*
 * Holds a preview push message whose four fields are filled by decode from numbered values, with
 * toString giving a readable form of them.
 */
package com.alibaba.lightapp.runtime.sync;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class PushPreviewModel implements Decodable {

    public PushPreviewModel() {
    }

    /**
     * scheme下载地址
     */
    @FieldId(1)
    public String scheme;

    /**
     * 过期时间
     */
    @FieldId(2)
    public Long expiredTime;

    /**
     * build id
     */
    @FieldId(3)
    public Long buildId;

    /**
     * 来源
     */
    @FieldId(4)
    public String source;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                scheme = (String) value;
                break;
            case 2:
                expiredTime = (Long) value;
                break;
            case 3:
                buildId = (Long) value;
                break;
            case 4:
                source = (String) value;
                break;
        }
    }


    /**
     * Null fields print as null, and string fields are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "PushPreviewModel{" +
                "scheme='" + scheme + '\'' +
                ", expiredTime=" + expiredTime +
                ", buildId=" + buildId +
                ", source='" + source + '\'' +
                '}';
    }
}
