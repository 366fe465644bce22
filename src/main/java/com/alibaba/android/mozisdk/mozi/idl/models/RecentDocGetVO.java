/*
 * Holds one page of recent documents: an appLink, a list of RecentDocInfo items, and Integer
 * pageNum and pageSize values, each set by decode from its FieldId key.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class RecentDocGetVO implements Decodable {
    @FieldId(1)
    public String appLink;

    @FieldId(2)
    public List<RecentDocInfo> recentDocList;

    @FieldId(3)
    public Integer pageNum;

    @FieldId(4)
    public Integer pageSize;

    @Override
    public void decode(int key, Object value) {
        switch (key){
            case 1:
                appLink = (String) value;
                break;
            case 2:
                // The List cast leaves element type checks to whatever code reads recentDocList.
                recentDocList = (List<RecentDocInfo>) value;
                break;
            case 3:
                pageNum = (Integer) value;
                break;
            case 4:
                pageSize = (Integer) value;
                break;
        }

    }
}
