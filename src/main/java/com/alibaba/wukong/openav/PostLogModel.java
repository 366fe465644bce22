/*
 * IDL payload pairing a domain string with a data string, sent by VlogService.postLog.
 */
package com.alibaba.wukong.openav;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class PostLogModel implements IdlModel {
    @FieldId(1)
    public String domain;

    @FieldId(2)
    public String data;

    /**
     * Id 1 sets domain, id 2 sets data; other ids change nothing.
     */
    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.domain = (String)o;
                break;
            case 2:
                this.data = (String)o;
                break;
            default:
        }
    }
}
